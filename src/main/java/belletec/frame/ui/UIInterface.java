/*
 * Lets a screen be told to refresh for a named action with values.
 */
package belletec.frame.ui;

public interface UIInterface {

	void refresh(String action, Object... values);
}
