package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$62
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$62(WristActivity paramWristActivity, View paramView)
  {
    this.activity = paramWristActivity;
    this.loginView = paramView;
  }
  
  /**
   * The checks run in a fixed order: mobile, passwords, code. The first failure shows a tip and
   * returns without submitting.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    EditText localEditText1 = (EditText)this.loginView.findViewById(R.id.txt_findpwd_mobile);
    EditText localEditText2 = (EditText)this.loginView.findViewById(R.id.txt_findpwd_password);
    EditText localEditText3 = (EditText)this.loginView.findViewById(R.id.txt_findpwd_repassword);
    EditText localEditText4 = (EditText)this.loginView.findViewById(R.id.txt_findpwd_vcode);
    if ((localEditText1.getText() == null) || (localEditText1.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码无效");
      return;
    }
    // Both password fields must be non-empty and equal, untrimmed. Only the first is sent.
    if ((localEditText2.getText() == null) || (localEditText2.getText().toString().length() < 1) || (localEditText3.getText() == null) || (localEditText3.getText().toString().length() < 1) || (!localEditText2.getText().toString().equals(localEditText3.getText().toString())))
    {
      this.activity.declare.popupTip("密码输入错误或两次输入不一致");
      return;
    }
    // The code is read as a number below, so it must be 1 to 18 digits.
    if ((localEditText4.getText() == null) || (!localEditText4.getText().toString().matches("\\d{1,18}")))
    {
      this.activity.declare.popupTip("验证码输入错误");
      return;
    }
    String str1 = localEditText1.getText().toString();
    String str2 = localEditText2.getText().toString();
    long l = Long.parseLong(localEditText4.getText().toString());
    // The wait dialog stays open until modifypwdOK or modifypwdFailed runs.
    this.activity.startWaitDialog("提交信息");
    new WristActivity$62$1(this, str1, str2, l).start();
  }
}
