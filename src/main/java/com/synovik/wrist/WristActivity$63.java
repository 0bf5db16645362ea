package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$63
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  
  WristActivity$63(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  /**
   * Only dismisses the dialog; nothing is read from the form.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    paramDialogInterface.dismiss();
  }
}
