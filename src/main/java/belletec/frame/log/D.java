/*
 * Wraps android.util.Log behind one switch, IS_LOG, and a second, IS_LOG_FILE, that also appends
 * each line through L. The one-argument forms use the fixed tag TAG, and the level names passed to
 * L are "debug", "error", "info", "verbose" and "warn". init stores the application context that
 * the toasts need and turns logging on, so a toast before init is dropped.
 */
package belletec.frame.log;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class D {
	public static final String TAG = "belletec";
	/**
	 * Checked on every call, so setting it to false silences both logcat and file output; init
	 * sets it back to true.
	 */
	public static boolean IS_LOG = true;
	/**
	 * Has effect only while IS_LOG is true; each file write goes through L, which opens and closes
	 * the file per call.
	 */
	public static boolean IS_LOG_FILE = false;
	/**
	 * Null until init, and the toast methods show nothing while it is null.
	 */
	private static Context context = null;

	public static void d(String message) {
		if (IS_LOG) {
			Log.d(TAG, message);
			if (IS_LOG_FILE) {
				L.log("debug", TAG, message);
			}
		}
	}

	public static void d(String tag, String message) {
		if (IS_LOG) {
			Log.d(tag, message);
			if (IS_LOG_FILE) {
				L.log("debug", tag, message);
			}
		}
	}

	public static void e(String message) {
		if (IS_LOG) {
			Log.e(TAG, message);
			if (IS_LOG_FILE) {
				L.log("error", TAG, message);
			}
		}
	}

	public static void e(String tag, String message) {
		if (IS_LOG) {
			Log.e(tag, message);
			if (IS_LOG_FILE) {
				L.log("error", tag, message);
			}
		}
	}

	public static void e(String tag, String message, Throwable tr) {
		if (IS_LOG) {
			Log.e(tag, message, tr);
			if (IS_LOG_FILE) {
				L.log("error", tag, message, tr);
			}
		}
	}

	public static void e(String message, Throwable tr) {
		if (IS_LOG) {
			Log.e(TAG, message, tr);
			if (IS_LOG_FILE) {
				L.log("error", TAG, message, tr);
			}
		}
	}

	public static void i(String message) {
		if (IS_LOG) {
			Log.i(TAG, message);
			if (IS_LOG_FILE) {
				L.log("info", TAG, message);
			}
		}
	}

	public static void i(String tag, String message) {
		if (IS_LOG) {
			Log.i(tag, message);
			if (IS_LOG_FILE) {
				L.log("info", tag, message);
			}
		}
	}

	/**
	 * The application context is kept rather than the one passed in, so a static field never holds
	 * an Activity given here.
	 */
	public static void init(Context context) {
		IS_LOG = true;
		D.context = context.getApplicationContext();
	}

	public static void sleep(long l) {
		// Zero or negative durations return at once. An interrupt ends the sleep early, is
		// printed, not rethrown, and stays set on the thread for its owner to see.
		if (l > 0) {
			try {
				Thread.sleep(l);
			} catch (InterruptedException e) {
				e.printStackTrace();
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * textId is a string resource id that Toast.makeText resolves to text.
	 */
	public static void toast(int textId) {
		if (context != null) {
			Toast.makeText(context, textId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void toast(CharSequence text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void v(String message) {
		if (IS_LOG) {
			Log.v(TAG, message);
			if (IS_LOG_FILE) {
				L.log("verbose", TAG, message);
			}
		}
	}

	public static void v(String tag, String message) {
		if (IS_LOG) {
			Log.v(tag, message);
			if (IS_LOG_FILE) {
				L.log("verbose", tag, message);
			}
		}
	}

	public static void w(String message) {
		if (IS_LOG) {
			Log.w(TAG, message);
			if (IS_LOG_FILE) {
				L.log("warn", TAG, message);
			}
		}
	}

	public static void w(String tag, String message) {
		if (IS_LOG) {
			Log.w(tag, message);
			if (IS_LOG_FILE) {
				L.log("warn", tag, message);
			}
		}
	}

	public static void w(String tag, String message, Throwable tr) {
		if (IS_LOG) {
			Log.w(tag, message, tr);
			if (IS_LOG_FILE) {
				L.log("warn", tag, message, tr);
			}
		}
	}

	public static void w(String message, Throwable tr) {
		if (IS_LOG) {
			Log.w(TAG, message, tr);
			if (IS_LOG_FILE) {
				L.log("warn", TAG, message, tr);
			}
		}
	}

}
