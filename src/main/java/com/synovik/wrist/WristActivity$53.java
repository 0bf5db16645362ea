/*
 * Runnable that shows a tip saying the code request failed, with declare.lastError appended to the
 * message.
 */
package com.synovik.wrist;

class WristActivity$53
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$53(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.declare.popupTip("获取验证码失败，错误信息为：" + this.activity.declare.lastError);
  }
}
