/*
 * Dialog button listener that calls onChoosePic and then dismisses the dialog it belongs to.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$48 implements DialogInterface.OnClickListener {
	final WristActivity activity;

	WristActivity$48(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialogInterface, int i) {
		this.activity.onChoosePic();
		dialogInterface.dismiss();
	}
}
