/*
 * Pull-to-refresh listener for scrollMatches. A pull reloads the group through refreshData, and
 * onRefreshComplete ends the pull indicator as soon as refreshData returns.
 */
package com.synovik.wrist;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GroupActivity$8 implements PullToRefreshBase.OnRefreshListener<ScrollView> {
    final GroupActivity activity;

    GroupActivity$8(GroupActivity activity) {
        this.activity = activity;
    }

    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        activity.refreshData();
        activity.scrollMatches.onRefreshComplete();
    }
}
