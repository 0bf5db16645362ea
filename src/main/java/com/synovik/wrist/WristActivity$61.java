package com.synovik.wrist;

import android.view.View;
import android.widget.EditText;

class WristActivity$61
  implements View.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$61(WristActivity paramWristActivity, View paramView)
  {
    this.activity = paramWristActivity;
    this.loginView = paramView;
  }
  
  /**
   * Sends a verification code to the password-reset number. There is no wait dialog, so each tap
   * starts a request.
   */
  public void onClick(View paramView)
  {
    EditText localEditText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_mobile);
    // Only the length is checked, so any 11 characters pass.
    if ((localEditText.getText() == null) || (localEditText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码不符合要求");
      return;
    }
    String str = localEditText.getText().toString();
    new WristActivity$61$1(this, str).start();
  }
}
