/*
 * Background thread that submits a registration through declare.doRegist, using the values
 * captured by WristActivity$59. On success it copies mobile, nickname and password into
 * declare.userInfo, then posts registOK. On failure it posts registFailed and leaves userInfo as
 * it was.
 */
package com.synovik.wrist;

class WristActivity$59$1
  extends Thread
{
  final WristActivity$59 listener;
  final String mobile;
  final String password;
  final long vcode;
  final String nickname;
  
  WristActivity$59$1(WristActivity$59 listener, String mobile, String password, long vcode, String nickname)
  {
    this.listener = listener;
    this.mobile = mobile;
    this.password = password;
    this.vcode = vcode;
    this.nickname = nickname;
  }
  
  public void run()
  {
    if (this.listener.activity.declare.doRegist(this.mobile, this.password, this.vcode, this.nickname))
    {
      // userInfo is filled before registOK is posted, so code that runs from the handler already
      // sees the new account.
      this.listener.activity.declare.userInfo.mobile = this.mobile;
      this.listener.activity.declare.userInfo.nickname = this.nickname;
      this.listener.activity.declare.userInfo.password = this.password;
      WristActivity.mhandler.post(this.listener.activity.registOK);
    }
    else
    {
      WristActivity.mhandler.post(this.listener.activity.registFailed);
    }
  }
}
