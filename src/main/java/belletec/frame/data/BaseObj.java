/*
 * Serializable base for data objects that can read a value by calling one of its own getters by
 * name through reflection, and that can cast itself to whatever type the caller's assignment
 * expects.
 */
package belletec.frame.data;

import belletec.frame.log.D;

import java.io.Serializable;
import java.lang.reflect.Method;

public abstract class BaseObj implements Serializable {
	private static final String TAG = BaseObj.class.getCanonicalName();
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the cached Method is left out when the object is serialized.
	 */
	@SuppressWarnings("rawtypes")
	private transient Method method = null;

	public String getValue(String method) {
		String ret = "";

		try {
			// getDeclaredMethod finds only no-argument methods declared on the runtime class
			// itself, not inherited ones.
			this.method = this.getClass().getDeclaredMethod(method);
			ret = this.method.invoke(this).toString();
		} catch (Exception e) {
			// On any failure, including a getter that returns null, the empty string is returned.
			D.e(TAG, "getValue error:" + e.getMessage());
		}

		return ret;
	}

	@SuppressWarnings("hiding")
	public <T> T toObj() {
		// Unchecked cast: a wrong target type fails with ClassCastException at the caller's
		// assignment, not here.
		return (T) this;
	}

}
