package com.synovik.wrist;

class WristActivity$56
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$56(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  public void run()
  {
    this.activity.stopWaitDialog();
    this.activity.declare.popupTip("找回密码成功，可使用新密码登录");
  }
}
