/*
 * Listener for the tab buttons. Each button's tag holds its tab number, which becomes curTab
 * before refreshContent redraws the content.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.Button;

class GroupActivity$6 implements View.OnClickListener {
    final GroupActivity activity;

    GroupActivity$6(GroupActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The offset is read before curTab changes, so lastScrollYBlog holds the blog view's
        // position when leaving tab 0; leaving any other tab stores nothing.
        if (activity.curTab == 0) {
            activity.lastScrollYBlog = activity.scrollBlog.getScrollY();
        }

        Button btnTab = (Button) v;
        // A tag that is not an integer string throws NumberFormatException here, before curTab is
        // touched.
        int t = Integer.parseInt(btnTab.getTag().toString());
        activity.curTab = t;
        activity.refreshContent();
    }
}
