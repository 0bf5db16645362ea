package com.synovik.wrist;

/**
 * Uploads the location and any frozen daily and minute data, then posts
 * finishSyncData.
 * 
 */
class WristActivity$45 extends Thread {
	final WristActivity activity;

	WristActivity$45(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// Unlike WristActivity$43, getSysIcons is not called; finishSyncData is posted even if
		// nothing is uploaded.
		this.activity.declare.uploadLocation();
		if(this.activity.declare.arrayFreezeDailyData.size() > 0) {
			this.activity.declare.uploadFreezeDaily();
		}
		
		if(this.activity.declare.arrayFreezeMinuteData.size() > 0) {
			this.activity.declare.uploadFreezeMinute();
		}
		
		WristActivity.mhandler.post(this.activity.finishSyncData);
	}
}
