package com.synovik.wrist;

import android.view.View;
import android.widget.AdapterView;

/**
 * Any spinner change reloads the rank list; clearing the selection does nothing.
 */
class GroupActivity$10
    implements android.widget.AdapterView.OnItemSelectedListener
{

    GroupActivity$10(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        activity.getRank();
    }

    @Override
	public void onNothingSelected(AdapterView<?> adapterview)
    {
    }

    final GroupActivity activity;
}
