package com.synovik.wrist;

class GlobalDeclare$2 implements java.lang.Runnable
{
    final GlobalDeclare this$0;

    GlobalDeclare$2(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void run()
    {
        // Calls dealSendDataArray every TIMER_SEND_CMD_DATA milliseconds until handlerDealSendData
        // callbacks are removed.
        this.this$0.dealSendDataArray();
        this.this$0.handlerDealSendData.postDelayed(this.this$0.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
    }
}
