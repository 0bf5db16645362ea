/*
 * Dialog button listener that calls onTakePhoto and then dismisses the dialog it belongs to.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$47 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$47(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		this.activity.onTakePhoto();
		dialogInterface.dismiss();
	}
}
