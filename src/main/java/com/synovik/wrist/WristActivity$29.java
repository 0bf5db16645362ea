/*
 * Click listener that scrolls to the content view and then calls the activity's onShowSleep.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$29 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$29(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.scrollToContent();
		this.activity.onShowSleep();
	}
}
