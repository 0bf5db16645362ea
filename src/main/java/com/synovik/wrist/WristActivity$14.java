/*
 * Click listener that hands every click to the activity's clickState.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$14 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$14(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.clickState();
	}
}
