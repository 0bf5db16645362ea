/*
 * Dialog button listener that cancels the dialog, which, unlike dismiss, also fires any
 * OnCancelListener set on it.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class GroupActivity$33
    implements android.content.DialogInterface.OnClickListener
{

    GroupActivity$33(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(final DialogInterface dialog, final int id)
    {
        dialog.cancel();
    }

    final GroupActivity activity;
}
