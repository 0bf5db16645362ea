/*
 * Shows a wait dialog on the calling thread, then starts the login worker thread.
 */
package com.synovik.wrist;

class WristActivity$11 implements Runnable {
	final WristActivity activity;

	WristActivity$11(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.startWaitDialog("正在登录并获取信息");
		(new WristActivity$11$1(this)).start();
	}
}
