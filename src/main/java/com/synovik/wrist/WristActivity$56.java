/*
 * Runnable for a successful password reset: it closes the wait dialog and tells the user to log in
 * with the new password.
 */
package com.synovik.wrist;

class WristActivity$56
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$56(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.stopWaitDialog();
    this.activity.declare.popupTip("找回密码成功，可使用新密码登录");
  }
}
