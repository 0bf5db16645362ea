/*
 * Click listener that calls the activity's startCamera on each click.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$33 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$33(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		this.activity.startCamera();
	}
}
