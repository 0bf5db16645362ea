package com.synovik.wrist;

class GlobalDeclare$12 extends Thread
{
    final GlobalDeclare this$0;
    GlobalDeclare$12(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    /**
     * Fixed order: location first, then each freeze upload runs before its matching download, and
     * doSetDevice runs last. Uploads are skipped when their arrays are empty.
     */
    public void run()
    {
        this.this$0.logInfo(this.this$0.TAG, "\u5F00\u59CB\u4E0E\u670D\u52A1\u5668\u540C\u6B65\u51BB\u7ED3\u6570\u636E");

        this.this$0.uploadLocation();

        if(this.this$0.arrayFreezeDailyData.size() > 0)
        {
        	this.this$0.uploadFreezeDaily();
        }

        this.this$0.downloadDailyFreeze();


        if(this.this$0.arrayFreezeMinuteData.size() > 0)
        {
        	this.this$0.uploadFreezeMinute();
        }   
        
        this.this$0.downloadMinuteFreeze();
       	this.this$0.doSetDevice();
    }
}
