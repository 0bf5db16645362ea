package com.synovik.wrist;

class WristActivity$39 implements Runnable {
	final WristActivity activity;

	WristActivity$39(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// Does nothing while scrollBody is null; otherwise jumps to the bottom.
		if(this.activity.scrollBody != null) {
			// 130 = View.FOCUS_DOWN
			this.activity.scrollBody.fullScroll(130);
		}
		
	}
}
