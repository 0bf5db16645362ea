package com.synovik.wrist;

class GlobalDeclare$3 implements java.lang.Runnable
{
    final GlobalDeclare this$0;

    GlobalDeclare$3(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void run()
    {
        // Tries connLastDevice every TIMER_CHECKDEV seconds. It stops only when handlerCheckDev
        // callbacks are removed.
        this.this$0.connLastDevice();
        this.this$0.handlerCheckDev.postDelayed(this.this$0.runnableCheckDev, GlobalDeclare.TIMER_CHECKDEV * 1000);
    }
}
