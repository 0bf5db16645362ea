/*
 * Background thread that submits an application with the text body for the current group and
 * branches on the integer result of declare.applyGroup.
 */
package com.synovik.wrist;

class GroupActivity$36$1 extends Thread
{

    GroupActivity$36$1(final GroupActivity$36 outer, final String body)
    {
        this.outer = outer;
        this.body = body;
    }

    @Override
	public void run()
    {
        int result = outer.activity.declare.applyGroup(outer.activity.curGroup.groupid, body);
        // Result 1 posts applyOKAndWait, result 2 first reloads the match list, and any other
        // value posts applyFailed.
        if (result == 1)
            GroupActivity.mhandler.post(outer.activity.applyOKAndWait);
        else
        if (result == 2)
        {
            // curGroup is re-checked here before listGroupMatch runs, and applyOKAndEnter is
            // posted even when it is null.
            if (outer.activity.curGroup != null)
                outer.activity.declare.listGroupMatch(outer.activity.curGroup);
            GroupActivity.mhandler.post(outer.activity.applyOKAndEnter);
        } else
        {
            GroupActivity.mhandler.post(outer.activity.applyFailed);
        }
    }

    final GroupActivity$36 outer;
    final String body;
}
