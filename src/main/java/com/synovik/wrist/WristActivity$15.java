/*
 * Click listener that hands every click to the activity's onSetAvatar.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$15 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$15(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.onSetAvatar();
	}
}
