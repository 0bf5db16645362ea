package com.synovik.wrist;

class GlobalDeclare$4 implements java.lang.Runnable
{
    final GlobalDeclare this$0;

    GlobalDeclare$4(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void run()
    {
        // Runs syncFData every TIMER_SYNCFREEZE seconds until handlerSyncData callbacks are
        // removed.
        this.this$0.syncFData();
        this.this$0.handlerSyncData.postDelayed(this.this$0.runnableSyncData, GlobalDeclare.TIMER_SYNCFREEZE * 1000);
    }
}
