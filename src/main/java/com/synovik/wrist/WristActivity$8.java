package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$8
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$8(WristActivity paramWristActivity, View paramView)
  {
    this.activity = paramWristActivity;
    this.loginView = paramView;
  }
  
  /**
   * Login is posted only when both fields are non-empty. Otherwise the dialog closes with no tip.
   */
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    EditText localEditText1 = (EditText)this.loginView.findViewById(R.id.txt_username);
    EditText localEditText2 = (EditText)this.loginView.findViewById(R.id.txt_password);
    if ((localEditText1.getText() != null) && (localEditText1.getText().toString().length() > 0) && (localEditText2.getText() != null) && (localEditText2.getText().toString().length() > 0))
    {
      // Values are trimmed only after the emptiness check, so the stored strings may differ from
      // the typed ones.
      String str1 = localEditText1.getText().toString().trim();
      String str2 = localEditText2.getText().toString().trim();
      this.activity.declare.userInfo.mobile = str1;
      this.activity.declare.userInfo.password = str2;
      // doLogin is queued on mhandler rather than run inline, so it runs after this click handler
      // returns.
      WristActivity.mhandler.post(this.activity.doLogin);
    }
    // The dialog is dismissed on both paths.
    paramDialogInterface.dismiss();
  }
}
