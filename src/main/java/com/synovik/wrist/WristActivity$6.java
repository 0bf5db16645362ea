/*
 * Runnable that closes the wait dialog and starts WristActivity$6$1 to call getAllPlaces. It then
 * builds the content without waiting for that thread.
 */
package com.synovik.wrist;

class WristActivity$6
  implements Runnable
{
  final WristActivity activity;
  
  WristActivity$6(WristActivity activity)
  {
    this.activity = activity;
  }
  
  public void run()
  {
    this.activity.stopWaitDialog();
    new WristActivity$6$1(this).start();
    this.activity.createContent();
  }
}
