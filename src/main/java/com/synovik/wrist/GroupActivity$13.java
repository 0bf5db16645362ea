/*
 * Background thread for loading the next page of blogs. It refreshes classes and members, requests
 * wantCount blogs with curCount as the start, appends them through AppendBlogs, and posts
 * finishAppend to the UI handler.
 */
package com.synovik.wrist;

import java.util.ArrayList;

class GroupActivity$13 extends Thread
{

    GroupActivity$13(final GroupActivity groupActivity, final long curCount, final long wantCount)
    {
    	activity = groupActivity;
        this.curCount = curCount;
        this.wantCount = wantCount;
    }

    @Override
	public void run()
    {
        if (activity.curGroup != null)
        {
            activity.declare.getGroupClass(activity.curGroup);
            activity.declare.getGroupMember(activity.curGroup);
            // Membership is recomputed on each page load because the member list was just
            // reloaded.
            activity.iammember = activity.curGroup.findMemberByID(activity.declare.userInfo.userid) >= 0;
            ArrayList<BlogInfo> listBlogs = activity.declare.getGroupBlogsAndAllInfo(activity.curGroup.groupid, curCount, wantCount);
            // Here blogs are appended rather than replacing activity.blogs as the full refresh
            // does.
            activity.AppendBlogs(listBlogs);
            GroupActivity.mhandler.post(activity.finishAppend);
        }
    }

    final GroupActivity activity;
    final long curCount;
    final long wantCount;
}
