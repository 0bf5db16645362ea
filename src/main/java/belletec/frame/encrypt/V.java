/*
 * Holds one string check: null, empty or whitespace-only text counts as empty.
 */
package belletec.frame.encrypt;

public class V {

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
