package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$59
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$59(WristActivity paramWristActivity, View paramView)
  {
    this.activity = paramWristActivity;
    this.loginView = paramView;
  }
  
  /**
   * The checks run in a fixed order: mobile, passwords, code, nickname. The first one that fails
   * shows its tip and returns without submitting.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    EditText localEditText1 = (EditText)this.loginView.findViewById(R.id.txt_reg_mobile);
    EditText localEditText2 = (EditText)this.loginView.findViewById(R.id.txt_reg_password);
    EditText localEditText3 = (EditText)this.loginView.findViewById(R.id.txt_reg_repassword);
    EditText localEditText4 = (EditText)this.loginView.findViewById(R.id.txt_reg_vcode);
    EditText localEditText5 = (EditText)this.loginView.findViewById(R.id.txt_reg_nickname);
    // Only the length is checked, so any 11 characters pass.
    if ((localEditText1.getText() == null) || (localEditText1.getText().toString().length() != 11))
    {
      this.activity.declare.popupTip("手机号码无效");
      return;
    }
    // Both password fields must be non-empty and match exactly, untrimmed. Only the first one is
    // sent.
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
    if ((localEditText5.getText() == null) || (localEditText5.getText().toString().length() < 1))
    {
      this.activity.declare.popupTip("未输入昵称");
      return;
    }
    // Values are read after validation, so none of them is empty.
    String str1 = localEditText1.getText().toString();
    String str2 = localEditText2.getText().toString();
    long l = Long.parseLong(localEditText4.getText().toString());
    String str3 = localEditText5.getText().toString();
    // The wait dialog opens before the worker starts. The posted success or failure runnable
    // closes it.
    this.activity.startWaitDialog("提交注册信息");
    new WristActivity$59$1(this, str1, str2, l, str3).start();
  }
}
