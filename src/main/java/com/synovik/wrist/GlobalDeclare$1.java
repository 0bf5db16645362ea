package com.synovik.wrist;

/**
 * Re-posts itself only while getRealtimeStep returns true. TIMER_GET_REALTIME_STEP is in seconds.
 */
class GlobalDeclare$1 implements java.lang.Runnable
{
    final GlobalDeclare this$0;

    GlobalDeclare$1(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void run()
    {
        if(this.this$0.getRealtimeStep()) 
        {
            this.this$0.handlerGetRealtimeStep.postDelayed(this.this$0.runnableGetRealtimeStep, GlobalDeclare.TIMER_GET_REALTIME_STEP * 1000);
        }
    }
}
