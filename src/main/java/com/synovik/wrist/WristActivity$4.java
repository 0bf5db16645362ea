/*
 * Runnable that calls startFromBegin on the activity.
 */
package com.synovik.wrist;

class WristActivity$4 implements Runnable {
	final WristActivity activity;

	WristActivity$4(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.startFromBegin();
	}
}
