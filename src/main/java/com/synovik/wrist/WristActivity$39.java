/*
 * Scrolls the body view all the way to its bottom, and does nothing while scrollBody is null.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$39 implements Runnable {
	final WristActivity activity;

	WristActivity$39(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		if(this.activity.scrollBody != null) {
			this.activity.scrollBody.fullScroll(View.FOCUS_DOWN);
		}
		
	}
}
