/*
 * Background thread that reloads the current group's match list via declare.listGroupMatch, then
 * posts finishRefresh to the UI handler; it does nothing when curGroup is null.
 */
package com.synovik.wrist;

class GroupActivity$12 extends Thread
{

    GroupActivity$12(final GroupActivity groupActivity)
    {
        activity = groupActivity;
    }

    @Override
	public void run()
    {
        if (activity.curGroup != null)
        {
            activity.declare.listGroupMatch(activity.curGroup);
            GroupActivity.mhandler.post(activity.finishRefresh);
        }
    }

    final GroupActivity activity;
}
