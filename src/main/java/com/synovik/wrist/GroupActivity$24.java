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
    	// Appends the server's lastError to the reply-failure tip.
    	activity.declare.popupTip((new StringBuilder("评论失败，服务器返回错误：")).append(activity.declare.lastError).toString());
    }

    final GroupActivity activity;
}
