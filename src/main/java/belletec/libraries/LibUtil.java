/*
 * Reads one string value from the application's manifest meta-data.
 */
package belletec.libraries;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class LibUtil {
	/**
	 * Returns null when context or key is null, the package is not found, there is no meta-data,
	 * or the key is missing. Bundle.getString also gives null when the value is not stored as a
	 * string, such as a plain number.
	 */
	public static String getMetaValue(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if (bundle != null) {
				value = bundle.getString(key);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
}
