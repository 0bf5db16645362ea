/*
 * UI-thread runnable for a failed reply; it closes the wait dialog and pops up a tip that ends
 * with declare.lastError.
 */
package com.synovik.wrist;

class GroupActivity$24
    implements Runnable
{

    GroupActivity$24(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.declare.popupTip("评论失败，服务器返回错误：" + activity.declare.lastError);
    }

    final GroupActivity activity;
}
