package com.synovik.wrist;

import android.view.View;
import android.widget.EditText;

class WristActivity$58
  implements View.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$58(WristActivity paramWristActivity, View paramView)
  {
    this.activity = paramWristActivity;
    this.loginView = paramView;
  }
  
  /**
   * Sends a verification code to the registration number. No wait dialog is shown, so repeated
   * taps start repeated requests.
   */
  public void onClick(View paramView)
  {
    EditText localEditText = (EditText)this.loginView.findViewById(R.id.txt_reg_mobile);
    // Only the length is checked, so any 11 characters pass, digits or not.
    if ((localEditText.getText() == null) || (localEditText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码不符合要求");
      return;
    }
    String str = localEditText.getText().toString();
    new WristActivity$58$1(this, str).start();
  }
}
