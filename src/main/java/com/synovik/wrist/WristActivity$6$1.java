/*
 * Background thread that only calls declare.getAllPlaces on the activity held by its
 * WristActivity$6.
 */
package com.synovik.wrist;

class WristActivity$6$1
  extends Thread
{
  final WristActivity$6 task;
  
  WristActivity$6$1(WristActivity$6 task)
  {
    this.task = task;
  }
  
  public void run()
  {
    this.task.activity.declare.getAllPlaces();
  }
}
