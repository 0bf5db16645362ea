/*
 * Thread whose only work is to post tryLogin to mhandler, so tryLogin runs on that handler's
 * thread.
 */
package com.synovik.wrist;

class WristActivity$3 extends Thread {
	final WristActivity activity;

	WristActivity$3(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		WristActivity.mhandler.post(this.activity.tryLogin);
	}
}
