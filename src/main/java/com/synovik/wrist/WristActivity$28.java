/*
 * Click listener that scrolls to the content view and then calls the activity's onShowOption.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$28 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$28(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.scrollToContent();
		this.activity.onShowOption();
	}
}
