package com.synovik.wrist;

import android.view.View;

class WristActivity$7
  implements View.OnClickListener
{
  final WristActivity activity;
  
  WristActivity$7(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  /**
   * Opens the password-reset flow.
   */
  public void onClick(View paramView)
  {
    this.activity.startFindPwd();
  }
}
