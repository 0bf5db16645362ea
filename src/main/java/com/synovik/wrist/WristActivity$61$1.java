/*
 * Background thread for the password-reset flow that calls declare.sendVerifyCode. It posts the
 * same sendcodeOK or sendcodeFailed runnables used by registration to WristActivity.mhandler.
 */
package com.synovik.wrist;

class WristActivity$61$1
  extends Thread
{
  final WristActivity$61 listener;
  final String mobile;
  
  WristActivity$61$1(WristActivity$61 listener, String mobile)
  {
    this.listener = listener;
    this.mobile = mobile;
  }
  
  public void run()
  {
    if (this.listener.activity.declare.sendVerifyCode(this.mobile)) {
      WristActivity.mhandler.post(this.listener.activity.sendcodeOK);
    } else {
      WristActivity.mhandler.post(this.listener.activity.sendcodeFailed);
    }
  }
}
