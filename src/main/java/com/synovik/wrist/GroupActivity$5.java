/*
 * Click listener that opens the activity's popup menu through popupMenu each time the attached
 * view is clicked.
 */
package com.synovik.wrist;

import android.view.View;

class GroupActivity$5 implements View.OnClickListener {
    final GroupActivity activity;

    GroupActivity$5(GroupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.popupMenu();
    }
}
