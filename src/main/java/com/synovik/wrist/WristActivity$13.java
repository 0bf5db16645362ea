/*
 * Closes the wait dialog, reloads the params, then pops up a tip that ends with the declare's
 * lastError text.
 */
package com.synovik.wrist;

class WristActivity$13 implements Runnable {
	final WristActivity activity;

	WristActivity$13(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.stopWaitDialog();
		this.activity.declare.readParams();
		String tip = "登录失败，返回的错误信息为：" + this.activity.declare.lastError;
		this.activity.declare.popupTip(tip);
	}
}
