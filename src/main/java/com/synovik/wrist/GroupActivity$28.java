/*
 * Dialog button listener that starts the group application flow by calling
 * activity.startApplyGroup, whatever button index it receives.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$28
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$28(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.startApplyGroup();
    }

    final GroupActivity activity;
}
