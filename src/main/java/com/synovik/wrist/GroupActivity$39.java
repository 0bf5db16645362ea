/*
 * Runnable for a failed application: it ends the wait dialog and shows a tip that appends
 * declare.lastError as the server's error text.
 */
package com.synovik.wrist;

class GroupActivity$39 implements Runnable {
    final GroupActivity activity;

    GroupActivity$39(GroupActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.stopWaitDialog();
        activity.declare.popupTip("申请失败，服务器返回错误：" + activity.declare.lastError);
    }
}
