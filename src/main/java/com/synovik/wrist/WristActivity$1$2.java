/*
 * Runs the declare's doSetDevice call on a new thread instead of the thread that handled the
 * message.
 */
package com.synovik.wrist;

class WristActivity$1$2 extends Thread {
	final WristActivity$1 handler;

	WristActivity$1$2(WristActivity$1 handler) {
		this.handler = handler;
	}
	
	public void run() {
		this.handler.activity.declare.doSetDevice();
	}
}
