/*
 * Calls syncFData and reposts itself after TIMER_SYNCFREEZE seconds, repeating the sync at a fixed
 * interval.
 */
package com.synovik.wrist;

class GlobalDeclare$4 implements Runnable
{
    final GlobalDeclare declare;

    GlobalDeclare$4(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.syncFData();
        declare.handlerSyncData.postDelayed(declare.runnableSyncData, GlobalDeclare.TIMER_SYNCFREEZE * 1000);
    }
}
