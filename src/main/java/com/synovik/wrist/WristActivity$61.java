/*
 * Click handler for the password-reset form's send-code button. It takes txt_findpwd_mobile from
 * loginView and shows a tip and returns unless the text is exactly 11 characters. Otherwise it
 * starts WristActivity$61$1, so the request runs off the calling thread.
 */
package com.synovik.wrist;

import android.view.View;
import android.widget.EditText;

class WristActivity$61
  implements View.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$61(WristActivity activity, View loginView)
  {
    this.activity = activity;
    this.loginView = loginView;
  }
  
  public void onClick(View view)
  {
    EditText mobileText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_mobile);
    if ((mobileText.getText() == null) || (mobileText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码不符合要求");
      return;
    }
    String mobile = mobileText.getText().toString();
    new WristActivity$61$1(this, mobile).start();
  }
}
