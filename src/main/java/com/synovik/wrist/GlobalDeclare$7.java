package com.synovik.wrist;

import android.util.Log;

class GlobalDeclare$7 implements java.lang.Runnable
{
    final GlobalDeclare this$0;

    GlobalDeclare$7(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    /**
     * Runs at scan timeout. It stops the scan and reports the device count. With autoConnLast set,
     * it connects to the last wrist or checks again after TIMER_CHECKDEV seconds.
     */
    public void run()
    {
        this.this$0.mBluetoothAdapter.stopLeScan(this.this$0.mLeScanCallback);
        Log.v(this.this$0.TAG, (new StringBuilder("共有")).append(String.valueOf(this.this$0.mDevices.size())).append("个可支持设备").toString());
        this.this$0.sendMsgToMain(7, null);
        this.this$0.sendMsgToDev(7, null);

        if(this.this$0.autoConnLast)
        {
        	int foundIndex = this.this$0.findLastWrist();
            if(foundIndex > -1) {
            	this.this$0.connectDevice(foundIndex);
            } else {
                this.this$0.handlerCheckDev.postDelayed(this.this$0.runnableCheckDev, GlobalDeclare.TIMER_CHECKDEV * 1000);
            }
        }
    }
}
