/*
 * Click listener for a match row. The LinearLayout's tag holds the match id as text, which is
 * parsed to a long and handed to onClickMatchDetail.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.LinearLayout;

class GroupActivity$19
    implements android.view.View.OnClickListener
{

    GroupActivity$19(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void onClick(View view)
    {
        // A null or non-numeric tag makes this line throw.
        Long match_id = Long.parseLong(((LinearLayout)view).getTag().toString());
        activity.onClickMatchDetail(match_id.longValue());
    }

    final GroupActivity activity;
}
