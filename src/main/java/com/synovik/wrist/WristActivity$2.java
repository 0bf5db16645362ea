/*
 * Turns fling gestures into navigation. A horizontal fling moves between the menu and the content,
 * and a vertical fling posts a scroll of the body to its top or bottom. A fling counts only if it
 * travels more than 100 pixels along its main axis, drifts less than 100 on the other axis, and
 * moves faster than 200 pixels per second along the main axis. Each callback that returns a value
 * returns false, so no event is consumed.
 */
package com.synovik.wrist;

import android.view.GestureDetector;
import android.view.MotionEvent;

class WristActivity$2 implements GestureDetector.OnGestureListener {
	final WristActivity activity;

	WristActivity$2(WristActivity activity) {
		this.activity = activity;
	}
	
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}
	
	public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
		float dx = Math.abs(motionEvent1.getX() - motionEvent2.getX());
		float dy = Math.abs(motionEvent1.getY() - motionEvent2.getY());
		float minDistance = 100.0F;
		float minVelocity = 200.0F;
		// Example: start x 50, end x 200, a y change of 20 and an x speed of 500 make a rightward
		// move of 150, so scrollToMenu runs.
		if(motionEvent2.getX() - motionEvent1.getX() > minDistance && dy < minDistance && Math.abs(velocityX) > minVelocity) {
			this.activity.scrollToMenu();
		} else if(motionEvent1.getX() - motionEvent2.getX() > minDistance && dy < minDistance && Math.abs(velocityX) > minVelocity) {
			this.activity.scrollToContent();
		} else if(motionEvent2.getY() - motionEvent1.getY() > minDistance && dx < minDistance && Math.abs(velocityY) > minVelocity) {
			WristActivity.mhandler.post(this.activity.scrollBodyToTop);
		} else if(motionEvent1.getY() - motionEvent2.getY() > minDistance && dx < minDistance && Math.abs(velocityY) > minVelocity) {
			WristActivity.mhandler.post(this.activity.scrollBodyToBottom);
		}
		
		return false;
	}
	
	public void onLongPress(MotionEvent motionEvent) {
		
	}
	
	public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
		return false;
	}
	
	public void onShowPress(MotionEvent motionEvent) {
		
	}
	
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}
}
