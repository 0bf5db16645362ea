/*
 * Closes the wait dialog, then redraws the content with refreshContent.
 */
package com.synovik.wrist;

class WristActivity$51 implements Runnable {
	final WristActivity activity;

	WristActivity$51(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.stopWaitDialog();
		this.activity.refreshContent();
	}
}
