/*
 * UI-thread runnable for a successful exit; it closes the wait dialog, then closes the activity
 * through closeMe.
 */
package com.synovik.wrist;

class GroupActivity$34
    implements Runnable
{

    GroupActivity$34(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.closeMe();
    }

    final GroupActivity activity;
}
