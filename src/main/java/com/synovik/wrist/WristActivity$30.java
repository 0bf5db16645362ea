/*
 * Click listener that toggles the menu: it scrolls to the content when isMenuVisible is true, and
 * to the menu otherwise.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$30 implements View.OnClickListener {
	final WristActivity activity;

	WristActivity$30(WristActivity activity) {
		this.activity = activity;
	}
	
	public void onClick(View view) {
		if(this.activity.isMenuVisible) {
			this.activity.scrollToContent();
		} else {
			this.activity.scrollToMenu();
		}
		
	}
}
