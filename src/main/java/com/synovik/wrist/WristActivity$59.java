/*
 * Handles the registration dialog's positive button. It reads five fields from loginView and
 * checks them in order; at the first failure it shows a tip and returns without calling declare.
 * When every check passes, it opens a wait dialog and hands the values to WristActivity$59$1,
 * whose posted runnable closes that dialog.
 */
package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$59
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$59(WristActivity activity, View loginView)
  {
    this.activity = activity;
    this.loginView = loginView;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    EditText mobileText = (EditText)this.loginView.findViewById(R.id.txt_reg_mobile);
    EditText passwordText = (EditText)this.loginView.findViewById(R.id.txt_reg_password);
    EditText repasswordText = (EditText)this.loginView.findViewById(R.id.txt_reg_repassword);
    EditText vcodeText = (EditText)this.loginView.findViewById(R.id.txt_reg_vcode);
    EditText nicknameText = (EditText)this.loginView.findViewById(R.id.txt_reg_nickname);
    // The mobile number must be exactly 11 characters long.
    if ((mobileText.getText() == null) || (mobileText.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码无效");
      return;
    }
    // Both password fields must be non-empty and equal; for example, "abc" and "abd" fail here.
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
    if ((nicknameText.getText() == null) || (nicknameText.getText().toString().length() < 1))
    {
      this.activity.declare.popupTip("未输入昵称");
      return;
    }
    String mobile = mobileText.getText().toString();
    String password = passwordText.getText().toString();
    // This cannot overflow: 18 digits is at most 999999999999999999, below Long.MAX_VALUE. Leading
    // zeros are dropped, so "0123" becomes 123.
    long vcode = Long.parseLong(vcodeText.getText().toString());
    String nickname = nicknameText.getText().toString();
    // The wait dialog opens before the thread starts and is closed by registOK or registFailed.
    this.activity.startWaitDialog("提交注册信息");
    new WristActivity$59$1(this, mobile, password, vcode, nickname).start();
  }
}
