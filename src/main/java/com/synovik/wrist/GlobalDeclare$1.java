/*
 * Keeps real-time step polling going: each run calls getRealtimeStep() and, only when it returns
 * true, reposts itself after TIMER_GET_REALTIME_STEP seconds.
 */
package com.synovik.wrist;

class GlobalDeclare$1 implements Runnable
{
    final GlobalDeclare declare;

    GlobalDeclare$1(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        if(declare.getRealtimeStep()) 
        {
            declare.handlerGetRealtimeStep.postDelayed(declare.runnableGetRealtimeStep, GlobalDeclare.TIMER_GET_REALTIME_STEP * 1000);
        }
    }
}
