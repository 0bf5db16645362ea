/*
 * Static helpers that write to Android's log under the fixed TAG or a caller's tag, show short
 * toasts, and sleep. Every log method writes only while IS_LOG is true. The toast methods do
 * nothing until init has stored a context, so init should run once, early.
 */
package belletec.libraries;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 系统日志。
 */
public class D {
	public static final String TAG = "belletec";
	/**
	 * Checked by every log method; set it to false to silence all of them, though a later init
	 * sets it back to true.
	 */
	public static boolean IS_LOG = true;
	public static boolean IS_LOG_FILE = false;
	private static Context context = null;

	/**
	 * 输出调试日志。
	 * 
	 * @param msg
	 *            message
	 */
	public static void d(String msg) {
		if (IS_LOG)
			Log.d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (IS_LOG)
			Log.d(tag, msg);
	}

	public static void e(String msg) {
		if (IS_LOG)
			Log.e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (IS_LOG)
			Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		if (IS_LOG)
			Log.e(tag, msg, t);
	}

	public static void e(String msg, Throwable t) {
		if (IS_LOG)
			Log.e(TAG, msg, t);
	}

	public static void i(String msg) {
		if (IS_LOG)
			Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (IS_LOG)
			Log.i(tag, msg);
	}

	/**
	 * Keeps the application context rather than the one passed in, so the toasts never hold on to
	 * an activity; it also turns logging on.
	 */
	public static void init(Context context) {
		D.IS_LOG = true;
		D.context = context.getApplicationContext();
	}

	/**
	 * Zero or negative durations return at once; an interrupt ends the wait early and is not
	 * passed on.
	 */
	public static void sleep(long millis) {
		if (millis > 0) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		}
	}

	public static void toast(int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toast(CharSequence text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void v(String msg) {
		if (IS_LOG) {
			Log.v(TAG, msg);
		}
	}

	public static void v(String tag, String msg) {
		if (IS_LOG) {
			Log.v(tag, msg);
		}
	}

	public static void w(String msg) {
		if (IS_LOG) {
			Log.w(TAG, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (IS_LOG) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable t) {
		if (IS_LOG) {
			Log.w(tag, msg, t);
		}
	}

	public static void w(String msg, Throwable t) {
		if (IS_LOG) {
			Log.w(TAG, msg, t);
		}
	}
}
