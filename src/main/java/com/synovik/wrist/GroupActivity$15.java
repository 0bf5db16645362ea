/*
 * UI-thread runnable that closes the wait dialog, then redraws the content with refreshContent.
 */
package com.synovik.wrist;

class GroupActivity$15
    implements Runnable
{

    GroupActivity$15(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
    	activity.refreshContent();
    }

    final GroupActivity activity;
}
