/*
 * Handles the confirm button of the application dialog. It reads the message typed in etReply; if
 * there is one, it shows a wait dialog and starts GroupActivity$36$1 with that text.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$36 implements DialogInterface.OnClickListener {
    final GroupActivity activity;
    final NoEnterEditText etReply;

    GroupActivity$36(GroupActivity activity, NoEnterEditText etReply) {
        this.activity = activity;
        this.etReply = etReply;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Empty or missing text goes to the else branch, which shows a tip and neither dismisses
        // the dialog nor starts any request.
        if (etReply.getText() != null && etReply.getText().toString() != null && etReply.getText().toString().length() > 0) {
            String reason = etReply.getText().toString();
            activity.startWaitDialog("提交申请");
            new GroupActivity$36$1(this, reason).start();
            dialog.dismiss();
        } else {
            activity.declare.popupTip("请输入申请附言");
        }
    }
}
