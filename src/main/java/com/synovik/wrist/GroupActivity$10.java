/*
 * Spinner listener that calls activity.getRank() whenever the user picks an item; the chosen
 * position is not passed on, and clearing the selection does nothing.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.AdapterView;

class GroupActivity$10
    implements android.widget.AdapterView.OnItemSelectedListener
{

    GroupActivity$10(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        activity.getRank();
    }

    @Override
	public void onNothingSelected(AdapterView<?> parent)
    {
    }

    final GroupActivity activity;
}
