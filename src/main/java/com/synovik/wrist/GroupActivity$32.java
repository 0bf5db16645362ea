/*
 * Dialog button listener for confirming a group exit; it shows a wait dialog, then runs the exit
 * request on a GroupActivity$32$1 thread.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$32
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$32(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.startWaitDialog("提交请求");
        (new GroupActivity$32$1(this)).start();
    }

    final GroupActivity activity;
    
}
