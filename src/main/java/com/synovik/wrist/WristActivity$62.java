/*
 * Handles the password-reset dialog's positive button. It reads four fields from loginView and
 * checks them in order, showing a tip and returning at the first failure. When all checks pass, it
 * opens a wait dialog and starts WristActivity$62$1, whose posted runnable closes that dialog.
 */
package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$62
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$62(WristActivity activity, View loginView)
  {
    this.activity = activity;
    this.loginView = loginView;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    EditText mobileText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_mobile);
    EditText passwordText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_password);
    EditText repasswordText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_repassword);
    EditText vcodeText = (EditText)this.loginView.findViewById(R.id.txt_findpwd_vcode);
    // The mobile number must be exactly 11 characters long.
    if ((mobileText.getText() == null) || (mobileText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码无效");
      return;
    }
    // Both password fields must be non-empty and identical; for example, "pw1" and "pw2" stop
    // here.
    if ((passwordText.getText() == null) || (passwordText.getText().toString().length() < 1) || (repasswordText.getText() == null) || (repasswordText.getText().toString().length() < 1) || (!passwordText.getText().toString().equals(repasswordText.getText().toString())))
    {
      this.activity.declare.popupTip("密码输入错误或两次输入不一致");
      return;
    }
    // The code is read as a number below, so it must be 1 to 18 digits.
    if ((vcodeText.getText() == null) || (!vcodeText.getText().toString().matches("\\d{1,18}")))
    {
      this.activity.declare.popupTip("验证码输入错误");
      return;
    }
    String mobile = mobileText.getText().toString();
    String password = passwordText.getText().toString();
    // This cannot overflow: 18 digits stays below Long.MAX_VALUE. Leading zeros are lost, so "007"
    // becomes 7.
    long vcode = Long.parseLong(vcodeText.getText().toString());
    // The wait dialog opens before the thread starts and is closed by modifypwdOK or
    // modifypwdFailed.
    this.activity.startWaitDialog("提交信息");
    new WristActivity$62$1(this, mobile, password, vcode).start();
  }
}
