/*
 * Click listener for loading more blogs; it records the blog scroll offset in lastScrollYBlog,
 * then calls appendData.
 */
package com.synovik.wrist;

import android.view.View;

class GroupActivity$18
    implements android.view.View.OnClickListener
{

    GroupActivity$18(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(View view)
    {
    	activity.lastScrollYBlog = activity.scrollBlog.getScrollY();
    	activity.appendData();
    }

    final GroupActivity activity;
}
