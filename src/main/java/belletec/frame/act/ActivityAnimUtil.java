/*
 * Maps an animation-type constant to a pair of animation resources, looked up by name through RES,
 * and applies them with overridePendingTransition. setAnimEnter is called after starting an
 * activity and setAnimExit after finishing one. The two differ only for the slide types, where
 * exit uses the opposite direction: right instead of left, down instead of up.
 */
package belletec.frame.act;

import android.app.Activity;

import belletec.frame.init.RES;

public class ActivityAnimUtil {
	/**
	 * NULL and SEARCH both turn the transition off by passing 0 for both animations, and DEFAULT
	 * behaves exactly like FADE.
	 */
	public static final int NULL = -1;
	public static final int DEFAULT = 0;
	public static final int FADE = 1;
	public static final int SCALE = 2;

	public static final int SLIDE_HORIZONTAL = 3; // left or right
	public static final int SLIDE_VERTICAL = 4; // up or down

	public static final int SEARCH = 11;

	public static void setAnimEnter(Activity activity, int animType) {
		// A value matching no case falls through the switch without calling
		// overridePendingTransition, so the transition is left untouched.
		switch (animType) {
		case DEFAULT:
		case FADE:
			activity.overridePendingTransition(RES.anim("belletec_fade_in"),
					RES.anim("belletec_fade_out"));
			break;
		case NULL:
		case SEARCH:
			activity.overridePendingTransition(0, 0);
			break;
		case SCALE:
			activity.overridePendingTransition(RES.anim("belletec_scale_in"),
					RES.anim("belletec_scale_out"));
			break;
		case SLIDE_HORIZONTAL:
			activity.overridePendingTransition(RES.anim("belletec_slide_left_in"),
					RES.anim("belletec_slide_left_out"));
			break;
		case SLIDE_VERTICAL:
			activity.overridePendingTransition(RES.anim("belletec_slide_up_in"),
					RES.anim("belletec_slide_up_out"));
			break;
		}
	}

	/**
	 * Mirrors setAnimEnter. For example, SLIDE_HORIZONTAL uses the slide_right pair here but the
	 * slide_left pair on enter.
	 */
	public static void setAnimExit(Activity activity, int animType) {
		switch (animType) {
		case DEFAULT:
		case FADE:
			activity.overridePendingTransition(RES.anim("belletec_fade_in"),
					RES.anim("belletec_fade_out"));
			break;
		case NULL:
		case SEARCH:
			activity.overridePendingTransition(0, 0);
			break;
		case SCALE:
			activity.overridePendingTransition(RES.anim("belletec_scale_in"),
					RES.anim("belletec_scale_out"));
			break;
		case SLIDE_HORIZONTAL:
			activity.overridePendingTransition(
					RES.anim("belletec_slide_right_in"),
					RES.anim("belletec_slide_right_out"));
			break;
		case SLIDE_VERTICAL:
			activity.overridePendingTransition(RES.anim("belletec_slide_down_in"),
					RES.anim("belletec_slide_down_out"));
			break;
		}
	}
}
