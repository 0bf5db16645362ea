/*
 * Background thread that reloads the current group's classes, members, first wantCount blogs and
 * apply status, then posts finishRefresh to the UI handler. When curGroup is null, nothing runs or
 * is posted.
 */
package com.synovik.wrist;

class GroupActivity$11 extends Thread
{

    GroupActivity$11(final GroupActivity groupActivity, final long wantCount)
    {
        activity = groupActivity;
        this.wantCount = wantCount;
    }

    @Override
	public void run()
    {
        if (activity.curGroup != null)
        {
            // iammember is reset to false first, so it becomes true only if the freshly loaded
            // member list contains the user.
            activity.iammember = false;
            activity.declare.getGroupClass(activity.curGroup);
            activity.declare.getGroupMember(activity.curGroup);
            if (activity.curGroup.findMemberByID(activity.declare.userInfo.userid) >= 0)
                activity.iammember = true;
            activity.blogs = activity.declare.getGroupBlogsAndAllInfo(activity.curGroup.groupid, 0L, wantCount);
            activity.curApplyStatus = activity.declare.applyGroupStatus(activity.curGroup.groupid, activity.curApplyReply);
            GroupActivity.mhandler.post(activity.finishRefresh);
        }
    }

    final GroupActivity activity;
    final long wantCount;
}
