/*
 * Dispatches incoming messages by their what code: 1 shows a wait dialog and posts a view refresh,
 * 2 closes the dialog and calls judgeNotify, 3 and 8 start worker threads, and 6 may update the
 * avatar image. Other codes are ignored.
 */
package com.synovik.wrist;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class WristActivity$1 extends Handler {
	final WristActivity activity;

	WristActivity$1(WristActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if(msg.what == 1) {
			this.activity.declare.logInfo(WristActivity.TAG, "MSG_DEVICE_READY received");
			this.activity.startWaitDialog("获取及设置设备信息");
			WristActivity.mhandler.post(this.activity.refreshView);
		} else if(msg.what == 2) {
			this.activity.stopWaitDialog();
			this.activity.judgeNotify();
		} else if(msg.what == 3) {
			this.activity.declare.logInfo(WristActivity.TAG, "MSG_TODAY_DATA_CHANGED received");
			(new WristActivity$1$1(this)).start();
		} else if(msg.what == 6) {
			this.activity.declare.logInfo(WristActivity.TAG, "MSG_BITMAP_READY received");
			String body;
			// A missing bundle, a missing body or an empty body skips this case, so nothing is
			// logged.
			if(msg.getData() != null && msg.getData().getString("body") != null && msg.getData().getString("body").length() > 0) {
				body = msg.getData().getString("body");
				this.activity.declare.logInfo(WristActivity.TAG, body + " is ready");
				// Only the bitmap named after the user's avatar changes the screen; any other
				// ready bitmap is only logged.
				if(body.equals(this.activity.declare.userInfo.avatarname)) {
					Bitmap avatar = this.activity.declare.getBitmapFromMemCache(this.activity.declare.userInfo.avatarname);
					// Either the cached bitmap or the view can be null, so both are checked before
					// the image is set; invalidate then redraws it.
					if(avatar != null && this.activity.ivAvatar != null) {
						this.activity.ivAvatar.setImageBitmap(avatar);
						this.activity.ivAvatar.invalidate();
					}
				}
			} 
		} else if(msg.what == 8) {
			(new WristActivity$1$2(this)).start();
		}
	}
	
}
