/*
 * UI-thread runnable that runs after a group query. It closes the wait dialog, fills both class
 * spinners with member counts, and redraws the content. When curGroup is null the spinners are
 * left unchanged, but refreshContent still runs.
 */
package com.synovik.wrist;

import java.util.ArrayList;

class GroupActivity$3
    implements Runnable
{

    GroupActivity$3(final GroupActivity groupActivity)
    {
    	activity = groupActivity;
    }

    @Override
	public void run()
    {
    	activity.stopWaitDialog();
        if (activity.curGroup != null)
        {
            ArrayList<String> spList = new ArrayList<String>();
            // The first entry counts members across all classes via memberCountOfClass(-1L), so
            // each later entry sits at its index in curGroup.classes plus one.
            spList.add("所有分组（" + activity.curGroup.memberCountOfClass(-1L) + "名成员）");
            int count = activity.curGroup.classes.size();
            if (count > 0)
            {
                for (int i = 0; i < count; i++)
                {
                    spList.add(activity.curGroup.classes.get(i).classname + "（" + activity.curGroup.memberCountOfClass(activity.curGroup.classes.get(i).classid) + "名成员）");
                }
            }
            CustomArrayAdapter spAdapter = new CustomArrayAdapter(activity, android.R.layout.simple_spinner_item, spList);
            activity.spClasses.setAdapter(spAdapter);
            
            // spRank gets its own adapter over the same list, so both spinners show identical
            // entries.
            CustomArrayAdapter spRankAdapter = new CustomArrayAdapter(activity, android.R.layout.simple_spinner_item, spList);
            activity.spRank.setAdapter(spRankAdapter);
        }
        activity.refreshContent();
    }

    final GroupActivity activity;
}
