package com.synovik.wrist;

class GlobalDeclare$11 extends Thread
{
    final GlobalDeclare this$0;

    GlobalDeclare$11(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    /**
     * Stores freeze data first, then asks the device for fresh data: one command for AIGO, four
     * requests for AIWEI.
     */
    public void run()
    {
        this.this$0.writeFreezeData();
        if(this.this$0.curDeviceType() == this.this$0.DEVICE_TYPE_AIGO) {
		   	this.this$0.sendAigoCmdToDev((byte)27, null, false);
        } else if(this.this$0.curDeviceType() == this.this$0.DEVICE_TYPE_AIWEI) {
            this.this$0.getAiweiCharge();
            this.this$0.getAiweiRealtime();
            this.this$0.beginSyncAiweiFreezeDailyData();
            this.this$0.beginSyncAiweiFreezeMinuteData();
        }
    }
}
