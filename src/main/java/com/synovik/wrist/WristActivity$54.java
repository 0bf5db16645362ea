package com.synovik.wrist;

class WristActivity$54
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$54(WristActivity paramWristActivity)
  {
    this.activity = paramWristActivity;
  }
  
  public void run()
  {
    // Posted after a verification code request succeeds; it only shows a tip.
    this.activity.stopWaitDialog();
    // lastError is read when this runs, not when the request failed, so it shows whatever value it
    // holds at that moment.
    this.activity.declare.popupTip("注册成功，可使用该帐号密码登录");
  }
}
