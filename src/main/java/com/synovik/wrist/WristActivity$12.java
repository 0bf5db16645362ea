/*
 * Closes the wait dialog, then redraws the content with refreshContent.
 */
package com.synovik.wrist;

class WristActivity$12 implements Runnable {
	final WristActivity activity;

	WristActivity$12(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.stopWaitDialog();
		this.activity.refreshContent();
	}
}
