/*
 * Runnable that calls refreshContent on the activity.
 */
package com.synovik.wrist;

class WristActivity$40 implements Runnable {
	final WristActivity activity;

	WristActivity$40(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.refreshContent();
	}
}
