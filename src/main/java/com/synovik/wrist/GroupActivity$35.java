/*
 * UI-thread runnable for a failed exit; it closes the wait dialog and shows a tip ending with
 * declare.lastError.
 */
package com.synovik.wrist;

class GroupActivity$35
    implements Runnable
{

    GroupActivity$35(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.declare.popupTip("退出社区失败，返回错误信息为：" + activity.declare.lastError);
    }

    final GroupActivity activity;
}
