/*
 * Worker thread that logs in, writes the global params and posts loginFinished; it does not check
 * the login result, so loginFinished runs either way.
 */
package com.synovik.wrist;

class WristActivity$5 extends Thread {
	final WristActivity activity;

	WristActivity$5(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.declare.sendLogin();
		this.activity.declare.writeGlobalParams();
		WristActivity.mhandler.post(this.activity.loginFinished);
	}
}
