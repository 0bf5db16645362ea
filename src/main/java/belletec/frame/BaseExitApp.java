/*
 * Shuts the app down at two strengths. closeApp runs the subclass _close hook, then finishes every
 * activity tracked by ActivityStack. killApp runs _kill and then ends processes. closeService
 * stops a service by class through C.context and does nothing for a null class.
 */
package belletec.frame;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import belletec.frame.act.ActivityStack;
import belletec.frame.init.C;
import belletec.frame.util.AppUtils;

public abstract class BaseExitApp {

	protected abstract void _close();

	protected abstract void _kill();

	public BaseExitApp() {
	}

	public void closeApp() {
		_close();

		ActivityStack.instance().popAllActivity();
	}

	public <T> void closeService(Class<T> clazz) {
		if (clazz != null) {
			Intent mIntent = new Intent(C.context, clazz);
			C.context.stopService(mIntent);
		}
	}

	public void killApp() {
		killApp(false);
	}

	public void killApp(boolean extra) {
		_kill();

		// When AppUtils.hasFroyo() is true, only this package's background processes are killed
		// unless extra is true. Otherwise the own process is always killed and the VM exits.
		if (AppUtils.hasFroyo()) {
			final ActivityManager am = (ActivityManager) C.context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.killBackgroundProcesses(C.context.getPackageName());
			if (extra) {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

}
