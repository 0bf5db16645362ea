/*
 * Dialog button listener that opens the system settings screen for notification listener access,
 * using the platform's settings action string.
 */
package com.synovik.wrist;

import android.content.DialogInterface;
import android.content.Intent;

class WristActivity$41 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$41(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		this.activity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
	}
}
