/*
 * Saves frozen data with writeFreezeData, then requests more from the device: a single fetch
 * command for AIGO, or charge, realtime and both freeze syncs for AIWEI. Other types only save.
 */
package com.synovik.wrist;

class GlobalDeclare$11 extends Thread
{
    final GlobalDeclare declare;

    GlobalDeclare$11(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.writeFreezeData();
        if(declare.curDeviceType() == declare.DEVICE_TYPE_AIGO) {
		   	declare.sendAigoCmdToDev(GlobalDeclare.CMD_FETCH, null, false);
        } else if(declare.curDeviceType() == declare.DEVICE_TYPE_AIWEI) {
            declare.getAiweiCharge();
            declare.getAiweiRealtime();
            declare.beginSyncAiweiFreezeDailyData();
            declare.beginSyncAiweiFreezeMinuteData();
        }
    }
}
