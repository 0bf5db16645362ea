/*
 * Initialises C and D, installs an ApplicationCrashHelper as the default uncaught-exception
 * handler, and only then calls the subclass hook _onCreate. Crash messages are logged one by one
 * and joined with newlines for _onUncaughtException.
 */
package belletec.frame;

import android.app.Application;

import belletec.frame.helper.ApplicationCrashHelper;
import belletec.frame.init.C;
import belletec.frame.log.D;

public abstract class BaseApp extends Application {

	protected abstract void _onCreate();

	protected abstract void _onUncaughtException(String error);

	@Override
	public void onCreate() {
		super.onCreate();
		C.init(this);
		D.init(this);

		ApplicationCrashHelper crashHelper = ApplicationCrashHelper.instance();
		crashHelper.init(this.getApplicationContext(), new ApplicationCrashHelper.OnUncaughtException() {
			@Override
			public void onUncaughtException(String... msg) {
				D.e("================= error =================");
				StringBuffer sb = new StringBuffer();
				for (String error : msg) {
					D.e(error);
					sb.append(error);
					sb.append("\n");
				}

				_onUncaughtException(sb.toString());
			}
		});
		Thread.setDefaultUncaughtExceptionHandler(crashHelper);

		// Runs last, so subclass setup finds C, D and the crash handler already in place.
		_onCreate();
	}

}
