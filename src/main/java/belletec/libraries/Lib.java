/*
 * Library-wide static settings, filled in once by init.
 */
package belletec.libraries;

import android.content.Context;

/**
 * 库的全局设置，应用启动时由 Application 设置。
 */
public class Lib {
	public static Context context = null;
	/** 启动 Activity 的完整类名，点击通知时打开它。 */
	public static String firstActivityName = null;

	public static void init(Context context, String firstActivityName) {
		// Stores the application context, so an Activity passed in is not kept alive by the static
		// field.
		Lib.context = context.getApplicationContext();
		Lib.firstActivityName = firstActivityName;
	}
}
