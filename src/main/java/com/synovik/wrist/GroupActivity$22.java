/*
 * UI-thread runnable that closes the wait dialog and reloads data through refreshData rather than
 * only redrawing.
 */
package com.synovik.wrist;

class GroupActivity$22
    implements Runnable
{

    GroupActivity$22(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.refreshData();
    }

    final GroupActivity activity;
}
