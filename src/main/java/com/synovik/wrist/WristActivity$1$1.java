/*
 * Runs on its own thread: sends the newest frozen daily entry, if there is one, then has mhandler
 * run refreshView.
 */
package com.synovik.wrist;

class WristActivity$1$1 extends Thread {
	final WristActivity$1 handler;

	WristActivity$1$1(WristActivity$1 handler) {
		this.handler = handler;
	}
	
	public void run() {
		int size = this.handler.activity.declare.arrayFreezeDailyData.size();
		// The size check skips sending when the list is empty; with 3 entries it sends index 2.
		if(size > 0) {
			this.handler.activity.declare.sendDailyFreeze(size - 1);
		}
		
		WristActivity.mhandler.post(this.handler.activity.refreshView);
	}
}
