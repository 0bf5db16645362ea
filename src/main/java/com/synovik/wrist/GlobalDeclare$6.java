/*
 * Replaces the sleep_info table with the current userSleep segments: all rows are deleted, then
 * one row per segment is inserted with its fromTime value and sleepTime. Any exception stops the
 * rewrite and is only printed, so rows already inserted remain.
 */
package com.synovik.wrist;

class GlobalDeclare$6 extends Thread
{
    final GlobalDeclare declare;

    GlobalDeclare$6(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        try
        {
        	int count = declare.userSleep.segs.size();
            declare.db.execSQL("delete from sleep_info");

            if(count > 0)
            {
                for(int k = 0; k < count; k++)
                {
                	SleepSeg segInfo = declare.userSleep.segs.get(k);
                    String sql = "insert into sleep_info (fromtime,sleeptime) values(" + segInfo.fromTime.getTime() + "," + segInfo.sleepTime + ")";
                    if(declare.db != null)
                    {
                        declare.db.execSQL(sql);
                    }
                }

            }
        }catch(Exception exp) 
        {
            exp.printStackTrace();
        }
    }
}
