/*
 * UI-thread runnable for a failed praise; it closes the wait dialog and pops up a tip that ends
 * with declare.lastError.
 */
package com.synovik.wrist;

class GroupActivity$23
    implements Runnable
{

    GroupActivity$23(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.declare.popupTip("点赞失败，服务器返回错误：" + activity.declare.lastError);
    }

    final GroupActivity activity;
}
