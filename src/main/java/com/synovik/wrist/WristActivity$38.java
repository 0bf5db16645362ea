package com.synovik.wrist;

class WristActivity$38 implements Runnable {
	final WristActivity activity;

	WristActivity$38(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// Does nothing while scrollBody is null; otherwise jumps to the top.
		if(this.activity.scrollBody != null) {
			// 33 = View.FOCUS_UP
			this.activity.scrollBody.fullScroll(33);
		}
		
	}
}
