package com.synovik.wrist;

class WristActivity$54
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$54(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    // Posted after the registration succeeds: closes the wait dialog and shows a tip.
    this.activity.stopWaitDialog();
    this.activity.declare.popupTip("注册成功，可使用该帐号密码登录");
  }
}
