/*
 * Background thread that fetches one class's ranking for a group on the given date into
 * activity.ranks, then posts afterGetRank to the UI handler.
 */
package com.synovik.wrist;

class GroupActivity$30 extends Thread
{
	GroupActivity$30(final GroupActivity groupActivity, final long groupId,
			final long classId, final int year, final int month,
			final int day) {
		activity = groupActivity;
		this.groupId = groupId;
		this.classId = classId;
		this.year = year;
		this.month = month;
		this.day = day;
	}

    @Override
	public void run()
    {
        // The page size is always COUNT_PER_PAGE, and activity.ranks is replaced rather than
        // extended.
        activity.ranks = activity.declare.getGroupRank(groupId, classId, activity.declare.COUNT_PER_PAGE, year, month, day);
        GroupActivity.mhandler.post(activity.afterGetRank);
    }

    final GroupActivity activity;
    final long groupId;
    final long classId;
    final int year;
    final int month;
    final int day;

}
