/*
 * Selection listener that redraws the content through refreshContent each time an item is chosen.
 * When nothing is selected it does nothing, so the last content stays shown.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.AdapterView;

class GroupActivity$9 implements AdapterView.OnItemSelectedListener {
    final GroupActivity activity;

    GroupActivity$9(GroupActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.refreshContent();
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
