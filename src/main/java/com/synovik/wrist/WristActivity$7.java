/*
 * Click listener that only calls startFindPwd on the activity.
 */
package com.synovik.wrist;

import android.view.View;

class WristActivity$7
  implements View.OnClickListener
{
  final WristActivity activity;
  
  WristActivity$7(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View view)
  {
    this.activity.startFindPwd();
  }
}
