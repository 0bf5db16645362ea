/*
 * Ends an LE scan: it stops scanning and sends code 7 through sendMsgToMain and sendMsgToDev. If
 * autoConnLast is set, it connects to the index findLastWrist returns, or, when that is -1 or
 * less, schedules runnableCheckDev after TIMER_CHECKDEV seconds.
 */
package com.synovik.wrist;

import android.util.Log;

class GlobalDeclare$7 implements Runnable
{
    final GlobalDeclare declare;

    GlobalDeclare$7(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.mBluetoothAdapter.stopLeScan(declare.mLeScanCallback);
        Log.v(declare.TAG, "共有" + declare.mDevices.size() + "个可支持设备");
        declare.sendMsgToMain(7, null);
        declare.sendMsgToDev(7, null);

        if(declare.autoConnLast)
        {
        	int foundIndex = declare.findLastWrist();
            if(foundIndex > -1) {
            	declare.connectDevice(foundIndex);
            } else {
                declare.handlerCheckDev.postDelayed(declare.runnableCheckDev, GlobalDeclare.TIMER_CHECKDEV * 1000);
            }
        }
    }
}
