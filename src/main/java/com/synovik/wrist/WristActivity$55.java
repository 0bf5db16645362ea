/*
 * Runnable posted when registration fails: it closes the wait dialog, then shows a failure tip
 * that includes declare.lastError.
 */
package com.synovik.wrist;

class WristActivity$55
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$55(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.stopWaitDialog();
    this.activity.declare.popupTip("注册失败，错误信息为：" + this.activity.declare.lastError);
  }
}
