package com.synovik.wrist;

import android.content.Intent;

/**
 * Closes the wait dialog and starts SnsActivity with request code 4.
 * 
 */
class WristActivity$44 implements Runnable {
	final WristActivity activity;

	WristActivity$44(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.stopWaitDialog();
		Intent intent = new Intent();
		intent.setClass(this.activity, SnsActivity.class);
		// Request code 4 identifies this SnsActivity launch when its result returns.
		this.activity.startActivityForResult(intent, 4);
	}
}
