/*
 * Dialog button listener that cancels the dialog, so any cancel listener set on that dialog runs
 * as well.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$42 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$42(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
