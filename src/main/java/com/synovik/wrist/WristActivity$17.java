/*
 * Click listener that acts only while the user is not logged in: it scrolls to the content and
 * calls judgeLogin.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$17 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$17(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if(!this.activity.declare.userInfo.loginok) {
			this.activity.scrollToContent();
			this.activity.judgeLogin();
		}
	}
}
