/*
 * Android helpers: an API-level check, and the app's version name read from the package manager.
 */
package belletec.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

public class AppUtils {

	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/**
	 * 应用版本名
	 */
	public static String getVersionName(Context context) {
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// Any lookup failure gives this fixed text instead of null, after printing the stack
			// trace.
			return "Version unknown!";
		}
	}
}
