/*
 * Dialog button listener that reads the reply typed in etReply and, when it is non-empty, shows a
 * wait dialog, starts GroupActivity$21$1 to send it for blog_id and dismisses the dialog.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$21
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$21(final GroupActivity groupActivity, final NoEnterEditText etReply, final long blog_id)
    {
    	activity = groupActivity;
        this.etReply = etReply;
        this.blog_id = blog_id;
    }

    @Override
	public void onClick(final DialogInterface dialog, final int which)
    {
        // With empty input the dialog stays open and only a tip asking for text is shown.
        if (etReply.getText() != null && etReply.getText().toString() != null && etReply.getText().toString().length() > 0)
        {
            final String body = etReply.getText().toString();
            // The wait dialog opens before the thread starts, so the result runnable posted later
            // finds one to close.
            activity.startWaitDialog("提交信息");
            (new GroupActivity$21$1(this, body)).start();
            dialog.dismiss();
        } else
        {
        	activity.declare.popupTip("请输入评论内容");
        }
    }

    final GroupActivity activity;

    final NoEnterEditText etReply;

    final long blog_id;

}
