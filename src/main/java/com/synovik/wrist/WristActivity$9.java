package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$9
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  
  WristActivity$9(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
