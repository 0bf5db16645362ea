/*
 * Scrolls the body view all the way to its top, and does nothing while scrollBody is null.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$38 implements Runnable {
	final WristActivity activity;

	WristActivity$38(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		if(this.activity.scrollBody != null) {
			this.activity.scrollBody.fullScroll(View.FOCUS_UP);
		}
		
	}
}
