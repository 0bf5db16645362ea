/*
 * Converts between dp, sp and pixels with the scale and fontScale held by MobileParams, rounding
 * to the nearest whole number; the one-argument forms need MobileParams to have been set up first.
 */
package belletec.frame.util;

import belletec.frame.helper.MobileParams;

/**   
 * 类名称：DisplayUtils. 
 */

public class DisplayUtils {
	public static int dip2px(float dpValue) {
		return dip2px(dpValue, MobileParams.instance().scale);
	}

	public static int dip2px(float dpValue, float scale) {
		// Adding 0.5 before the cast rounds half up for positive values: 11 dp at scale 1.5 gives
		// 16.5 plus 0.5, so 17.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		return px2dip(pxValue, MobileParams.instance().scale);
	}

	public static int px2dip(float pxValue, float scale) {
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(float pxValue) {
		return px2sp(pxValue, MobileParams.instance().fontScale);
	}

	public static int px2sp(float pxValue, float fontScale) {
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {
		return sp2px(spValue, MobileParams.instance().fontScale);
	}

	public static int sp2px(float spValue, float fontScale) {
		return (int) (spValue * fontScale + 0.5f);
	}
}
