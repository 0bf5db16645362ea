/*
 * Runnable for an application accepted at once: it ends the wait dialog, shows a tip and reloads
 * the group through refreshData.
 */
package com.synovik.wrist;

class GroupActivity$38 implements Runnable {
    final GroupActivity activity;

    GroupActivity$38(GroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.stopWaitDialog();
        activity.declare.popupTip("申请成功，已自动加入社区");
        activity.refreshData();
    }
}
