/*
 * Background thread that submits a password reset through declare.modifyPwd. On success it stores
 * the mobile number and the new password in declare.userInfo before posting modifypwdOK. On
 * failure it posts modifypwdFailed and leaves userInfo unchanged.
 */
package com.synovik.wrist;

class WristActivity$62$1
  extends Thread
{
  final WristActivity$62 listener;
  final String mobile;
  final String password;
  final long vcode;
  
  WristActivity$62$1(WristActivity$62 listener, String mobile, String password, long vcode)
  {
    this.listener = listener;
    this.mobile = mobile;
    this.password = password;
    this.vcode = vcode;
  }
  
  public void run()
  {
    if (this.listener.activity.declare.modifyPwd(this.mobile, this.password, this.vcode))
    {
      this.listener.activity.declare.userInfo.mobile = this.mobile;
      this.listener.activity.declare.userInfo.password = this.password;
      WristActivity.mhandler.post(this.listener.activity.modifypwdOK);
    }
    else
    {
      WristActivity.mhandler.post(this.listener.activity.modifypwdFailed);
    }
  }
}
