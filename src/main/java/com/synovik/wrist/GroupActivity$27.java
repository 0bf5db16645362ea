/*
 * Dialog item listener that forwards the clicked index `which` to activity.onSelMenu, leaving the
 * handling of each menu choice to the activity.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$27
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$27(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(final DialogInterface dialog, final int which)
    {
    	activity.onSelMenu(which);
    }

    final GroupActivity activity;
}
