/*
 * Runnable for a failed password reset: it closes the wait dialog, then shows a failure tip with
 * declare.lastError appended.
 */
package com.synovik.wrist;

class WristActivity$57
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$57(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.stopWaitDialog();
    this.activity.declare.popupTip("找回密码失败，错误信息为：" + this.activity.declare.lastError);
  }
}
