/*
 * UI-thread runnable that only redraws the content through refreshContent and does not touch the
 * wait dialog.
 */
package com.synovik.wrist;

class GroupActivity$31
    implements Runnable
{

    GroupActivity$31(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.refreshContent();
    }

    final GroupActivity activity;
}
