/*
 * Click listener that calls the activity's showDevList on each click.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$36 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$36(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.showDevList();
	}
}
