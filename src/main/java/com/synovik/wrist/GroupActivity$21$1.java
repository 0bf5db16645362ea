/*
 * Background thread that submits the reply text for the outer listener's blog_id via
 * declare.ReplyBlog. It posts praiseOK to the UI handler on success and replyFailed on failure.
 */
package com.synovik.wrist;

class GroupActivity$21$1 extends Thread
{

    GroupActivity$21$1(final GroupActivity$21 outer, final String body)
    {
        this.outer = outer;
        this.body = body;
    }

    @Override
	public void run()
    {
        if (outer.activity.declare.ReplyBlog(outer.blog_id, body))
            GroupActivity.mhandler.post(outer.activity.praiseOK);
        else
            GroupActivity.mhandler.post(outer.activity.replyFailed);
    }

    final GroupActivity$21 outer;
    final String body;
}
