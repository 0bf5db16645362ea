/*
 * Calls connLastDevice and reposts itself after TIMER_CHECKDEV seconds, so the call repeats
 * whatever its outcome.
 */
package com.synovik.wrist;

class GlobalDeclare$3 implements Runnable
{
    final GlobalDeclare declare;

    GlobalDeclare$3(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.connLastDevice();
        declare.handlerCheckDev.postDelayed(declare.runnableCheckDev, GlobalDeclare.TIMER_CHECKDEV * 1000);
    }
}
