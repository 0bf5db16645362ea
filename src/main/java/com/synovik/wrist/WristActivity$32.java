/*
 * Passes every touch to the activity's gesture detector and returns false, so the touched view
 * still handles the event itself.
 */
package com.synovik.wrist;

import android.view.MotionEvent;
import android.view.View;

class WristActivity$32 implements View.OnTouchListener {
	final WristActivity activity;

	WristActivity$32(WristActivity activity) {
		this.activity = activity;
	}
	
	public boolean onTouch(View view, MotionEvent motionEvent) {
		this.activity.mDetector.onTouchEvent(motionEvent);
		return false;
	}
}
