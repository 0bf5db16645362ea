package com.synovik.wrist;

import android.content.Intent;

/**
 * Closes the wait dialog and starts MatchActivity with request code 9.
 * 
 */
class WristActivity$46 implements Runnable {
	final WristActivity activity;

	WristActivity$46(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.stopWaitDialog();
		Intent intent = new Intent();
		intent.setClass(this.activity, MatchActivity.class);
		// Request code 9 identifies this MatchActivity launch when its result returns.
		this.activity.startActivityForResult(intent, 9);
	}
}
