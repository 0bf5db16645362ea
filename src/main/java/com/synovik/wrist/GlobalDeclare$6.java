package com.synovik.wrist;

class GlobalDeclare$6 extends Thread
{
    final GlobalDeclare this$0;

    GlobalDeclare$6(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    /**
     * Replaces all of sleep_info with userSleep.segs: one delete, then one insert per segment. Any
     * exception ends the loop, leaving only the rows inserted so far.
     */
    public void run()
    {
        try
        {
        	int count = this.this$0.userSleep.segs.size();
            String s = "delete from sleep_info";
            this.this$0.db.execSQL(s);

            if(count > 0)
            {
                for(int k = 0; k < count; k++)
                {
                	SleepSeg segInfo = this.this$0.userSleep.segs.get(k);
                    String sql = (new StringBuilder("insert into sleep_info")).append(" (fromtime,sleeptime) values(").append(segInfo.fromTime.getTime()).append(",").append(segInfo.sleepTime).append(")").toString();
                    if(this.this$0.db != null)
                    {
                        this.this$0.db.execSQL(sql);
                    }
                }

            }
        }catch(Exception exp) 
        {
            exp.printStackTrace();
        }
    }
}
