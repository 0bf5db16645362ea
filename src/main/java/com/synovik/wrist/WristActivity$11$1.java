/*
 * Login worker thread: on success it writes the global params and posts afterLoginOK, and on
 * failure it posts afterLoginFailed, both to mhandler.
 */
package com.synovik.wrist;

class WristActivity$11$1 extends Thread {
	final WristActivity$11 runnable;

	WristActivity$11$1(WristActivity$11 runnable) {
		this.runnable = runnable;
	}
	
	public void run() {
		boolean loggedIn = this.runnable.activity.declare.sendLogin();
		if(loggedIn) {
			this.runnable.activity.declare.writeGlobalParams();
			WristActivity.mhandler.post(this.runnable.activity.afterLoginOK);
		} else {
			WristActivity.mhandler.post(this.runnable.activity.afterLoginFailed);
		}
	}
}
