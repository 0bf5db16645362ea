/*
 * Click handler for the registration form's send-code button. It reads txt_reg_mobile from
 * loginView and shows a tip and stops unless the text is exactly 11 characters. Otherwise it
 * starts WristActivity$58$1, so the code request runs off the calling thread.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.EditText;

class WristActivity$58
  implements View.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$58(WristActivity activity, View loginView)
  {
    this.activity = activity;
    this.loginView = loginView;
  }
  
  public void onClick(View view)
  {
    EditText mobileText = (EditText)this.loginView.findViewById(R.id.txt_reg_mobile);
    // getText() is checked for null before toString(); a 10-character entry, for example, stops
    // here.
    if ((mobileText.getText() == null) || (mobileText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码不符合要求");
      return;
    }
    String mobile = mobileText.getText().toString();
    new WristActivity$58$1(this, mobile).start();
  }
}
