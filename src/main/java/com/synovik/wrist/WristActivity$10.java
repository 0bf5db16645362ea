/*
 * Dialog button listener that calls startRegist and then dismisses the dialog it belongs to.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$10 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$10(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		this.activity.startRegist();
		dialogInterface.dismiss();
	}
}
