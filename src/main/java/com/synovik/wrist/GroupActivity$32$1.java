/*
 * Background thread that asks declare.exitGroup to leave the current group, then posts exitGroupOK
 * to the UI handler on success or exitGroupFailed otherwise.
 */
package com.synovik.wrist;

class GroupActivity$32$1 extends Thread
{

    GroupActivity$32$1(final GroupActivity$32 outer)
    {
        this.outer = outer;
    }

    @Override
	public void run()
    {
        if (outer.activity.declare.exitGroup(outer.activity.curGroup.groupid))
            GroupActivity.mhandler.post(outer.activity.exitGroupOK);
        else
            GroupActivity.mhandler.post(outer.activity.exitGroupFailed);
    }

    final GroupActivity$32 outer;
}
