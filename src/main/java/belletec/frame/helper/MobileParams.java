/*
 * Caches the display size, density and font scale from an Activity's resources: newInstance reads
 * them and replaces the shared instance, and instance() returns the last one made, null until
 * newInstance has run.
 */
package belletec.frame.helper;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数：每次 onCreate 与配置改变时重新读取
 */
public class MobileParams {
	/**
	 * Static, so the latest newInstance call sets them for every reader; 0 until then.
	 */
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	private static MobileParams instance = null;

	public float scale = 1.0f;
	public float fontScale = 1.0f;

	private MobileParams(Activity activity) {
		// Read from the resources, so it also works before Activity.onCreate.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		scale = dm.density;
		fontScale = dm.scaledDensity;
	}

	public static MobileParams newInstance(Activity activity) {
		instance = new MobileParams(activity);
		return instance;
	}

	public static MobileParams instance() {
		return instance;
	}
}
