/*
 * Runnable that shows a tip telling the user the verification code has been sent.
 */
package com.synovik.wrist;

class WristActivity$52
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$52(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.declare.popupTip("验证码已发送，请注意查收");
  }
}
