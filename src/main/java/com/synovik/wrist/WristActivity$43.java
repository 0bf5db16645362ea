package com.synovik.wrist;

/**
 * Uploads the location, fetches the system icons and uploads any frozen
 * daily and minute data, then posts finishUploadLocation.
 * 
 */
class WristActivity$43 extends Thread {
	final WristActivity activity;

	WristActivity$43(WristActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		this.activity.declare.uploadLocation();
		this.activity.declare.getSysIcons();
		// An empty frozen list is skipped; finishUploadLocation is posted even when both lists are
		// empty.
		if(this.activity.declare.arrayFreezeDailyData.size() > 0) {
			this.activity.declare.uploadFreezeDaily();
		}
		
		if(this.activity.declare.arrayFreezeMinuteData.size() > 0) {
			this.activity.declare.uploadFreezeMinute();
		}
		
		WristActivity.mhandler.post(this.activity.finishUploadLocation);
	}
}
