/*
 * Dialog button listener that only dismisses the dialog and takes no other action.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$49 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$49(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}
}
