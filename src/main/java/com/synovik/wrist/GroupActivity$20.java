/*
 * Background thread that sends a praise for blog_id through declare.PraiseBlog, then posts
 * praiseOK to the UI handler on success or praiseFailed otherwise.
 */
package com.synovik.wrist;

class GroupActivity$20 extends Thread
{

    GroupActivity$20(final GroupActivity groupActivity, final long blog_id)
    {
    	activity = groupActivity;
        this.blog_id = blog_id;
    }

    @Override
	public void run()
    {
        if (activity.declare.PraiseBlog(blog_id))
            GroupActivity.mhandler.post(activity.praiseOK);
        else
            GroupActivity.mhandler.post(activity.praiseFailed);
    }

    final GroupActivity activity;
    final long blog_id;

}
