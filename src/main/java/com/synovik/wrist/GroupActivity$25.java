/*
 * Background thread that loads the group by id and fills in classes, members, membership flag,
 * first blog page, today's ranking and apply status. It posts afterQuery whether or not the group
 * was found. Unlike GroupActivity$2, it does not reload the match list.
 */
package com.synovik.wrist;

import java.util.Calendar;
import java.util.Locale;

class GroupActivity$25 extends Thread
{

    GroupActivity$25(final GroupActivity groupActivity, final long groupId)
    {
    	activity = groupActivity;
        this.groupId = groupId;
    }

    @Override
	public void run()
    {
        activity.curGroup = activity.declare.queryGroup(groupId);
        if (activity.curGroup != null)
        {
        	activity.declare.getGroupClass(activity.curGroup);
        	activity.declare.getGroupMember(activity.curGroup);
            activity.iammember = activity.curGroup.findMemberByID(activity.declare.userInfo.userid) >= 0;
            activity.blogs = activity.declare.getGroupBlogsAndAllInfo(groupId, 0L, activity.declare.COUNT_PER_PAGE);
            Calendar cal = Calendar.getInstance(Locale.CHINA);
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH counts from zero, hence the + 1 before the month is passed to
            // getGroupRank.
            int month = cal.get(Calendar.MONTH) + 1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            activity.ranks = activity.declare.getGroupRank(groupId, 0L, activity.declare.COUNT_PER_PAGE, year, month, day);
            activity.curApplyStatus = activity.declare.applyGroupStatus(activity.curGroup.groupid, activity.curApplyReply);
        }
        GroupActivity.mhandler.post(activity.afterQuery);
    }

    final GroupActivity activity;
    final long groupId;

}
