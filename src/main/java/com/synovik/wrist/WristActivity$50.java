/*
 * Worker thread that sends the picture bytes under the given filename, sets that file as the
 * avatar, logs in again, then posts afterSetAvatar.
 */
package com.synovik.wrist;

class WristActivity$50 extends Thread {
	final WristActivity activity;
	/**
	 * The filename and bytes are fixed when the thread is built and are read once by run.
	 */
	final String filename;
	final byte[] byteArray;

	WristActivity$50(WristActivity activity, String filename, byte[] byteArray) {
		this.activity = activity;
		this.filename = filename;
		this.byteArray = byteArray;
	}
	
	public void run() {
		this.activity.declare.sendPicture(this.filename, this.byteArray);
		this.activity.declare.setAvatar(this.filename);
		this.activity.declare.sendLogin();
		WristActivity.mhandler.post(this.activity.afterSetAvatar);
	}
}
