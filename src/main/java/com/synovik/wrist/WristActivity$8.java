/*
 * Positive-button handler of the login dialog. When the username and password fields are both
 * non-empty, it stores their trimmed text in declare.userInfo and posts doLogin to
 * WristActivity.mhandler. The dialog is dismissed in every case, so empty input just closes it
 * with no tip.
 */
package com.synovik.wrist;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class WristActivity$8
  implements DialogInterface.OnClickListener
{
  final WristActivity activity;
  final View loginView;
  
  WristActivity$8(WristActivity activity, View loginView)
  {
    this.activity = activity;
    this.loginView = loginView;
  }
  
  public void onClick(DialogInterface dialog, int which)
  {
    EditText usernameText = (EditText)this.loginView.findViewById(R.id.txt_username);
    EditText passwordText = (EditText)this.loginView.findViewById(R.id.txt_password);
    // Emptiness is tested on the untrimmed text, before trim() is applied.
    if ((usernameText.getText() != null) && (usernameText.getText().toString().length() > 0) && (passwordText.getText() != null) && (passwordText.getText().toString().length() > 0))
    {
      String mobile = usernameText.getText().toString().trim();
      String password = passwordText.getText().toString().trim();
      this.activity.declare.userInfo.mobile = mobile;
      this.activity.declare.userInfo.password = password;
      WristActivity.mhandler.post(this.activity.doLogin);
    }
    // This runs on both branches, after doLogin has been posted.
    dialog.dismiss();
  }
}
