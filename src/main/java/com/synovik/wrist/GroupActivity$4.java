/*
 * Click listener that closes the screen by calling GroupActivity.closeMe on the activity passed to
 * its constructor.
 */
package com.synovik.wrist;

import android.view.View;

class GroupActivity$4 implements View.OnClickListener {
    final GroupActivity activity;

    GroupActivity$4(GroupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.closeMe();
    }
}
