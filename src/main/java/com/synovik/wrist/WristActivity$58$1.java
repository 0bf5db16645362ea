/*
 * Background thread that asks declare to send a verification code to the captured mobile number.
 * It then posts sendcodeOK or sendcodeFailed to WristActivity.mhandler, depending on the boolean
 * result.
 */
package com.synovik.wrist;

class WristActivity$58$1
  extends Thread
{
  final WristActivity$58 listener;
  final String mobile;
  
  WristActivity$58$1(WristActivity$58 listener, String mobile)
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
