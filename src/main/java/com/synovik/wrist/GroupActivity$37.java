/*
 * Runnable for a submitted application: it ends the wait dialog, sets curApplyStatus to 0 and
 * shows a tip saying the request awaits administrator review.
 */
package com.synovik.wrist;

class GroupActivity$37 implements Runnable {
    final GroupActivity activity;

    GroupActivity$37(GroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.stopWaitDialog();
        activity.curApplyStatus = 0;
        activity.declare.popupTip("申请提交成功，请等待管理员审核");
    }
}
