/*
 * Syncs with the server in a fixed order: location upload, daily upload if buffered, daily
 * download, minute upload if buffered, minute download, then doSetDevice. Downloads run even when
 * nothing was uploaded.
 */
package com.synovik.wrist;

class GlobalDeclare$12 extends Thread
{
    final GlobalDeclare declare;
    GlobalDeclare$12(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.logInfo(declare.TAG, "开始与服务器同步冻结数据");

        declare.uploadLocation();

        if(declare.arrayFreezeDailyData.size() > 0)
        {
        	declare.uploadFreezeDaily();
        }

        declare.downloadDailyFreeze();


        if(declare.arrayFreezeMinuteData.size() > 0)
        {
        	declare.uploadFreezeMinute();
        }   
        
        declare.downloadMinuteFreeze();
       	declare.doSetDevice();
    }
}
