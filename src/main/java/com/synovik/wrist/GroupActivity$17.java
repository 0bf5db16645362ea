/*
 * Click listener for a blog's reply button. It saves the blog ScrollView's Y offset into
 * lastScrollYBlog, reads the blog index from the button's tag and calls doReplyBlog.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.Button;

class GroupActivity$17
    implements android.view.View.OnClickListener
{

    GroupActivity$17(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(View view)
    {
    	activity.lastScrollYBlog = activity.scrollBlog.getScrollY();
        int postition = Integer.parseInt(((Button)view).getTag().toString());
        activity.doReplyBlog(postition);
    }

    final GroupActivity activity;
}
