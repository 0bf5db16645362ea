/*
 * Dialog button listener that only dismisses the dialog it was clicked in.
 */
package com.synovik.wrist;

import android.content.DialogInterface;

class WristActivity$9
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  
  WristActivity$9(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
