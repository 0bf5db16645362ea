/*
 * Processes the outgoing command queue with dealSendDataArray, then reposts itself after
 * TIMER_SEND_CMD_DATA milliseconds, forming a repeating loop.
 */
package com.synovik.wrist;

class GlobalDeclare$2 implements Runnable
{
    final GlobalDeclare declare;

    GlobalDeclare$2(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void run()
    {
        declare.dealSendDataArray();
        declare.handlerDealSendData.postDelayed(declare.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
    }
}
