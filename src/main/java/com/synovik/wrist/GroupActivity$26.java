/*
 * Dialog button listener whose only effect is to dismiss the dialog it was clicked in.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$26
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$26(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }

    final GroupActivity activity;
}
