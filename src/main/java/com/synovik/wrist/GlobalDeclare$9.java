package com.synovik.wrist;

class GlobalDeclare$9 extends Thread
{
	final GlobalDeclare this$0;
	final int val$deviceIndex;

	GlobalDeclare$9(GlobalDeclare this$0, int deviceIndex)
	{
		super();
		this.this$0 = this$0;
		val$deviceIndex = deviceIndex;
	}

	public void run()
	{
		// Out-of-range indexes do nothing. autoConnect false asks for a direct connection. Results
		// arrive in mGattCallback.
		if((val$deviceIndex >= 0) && (val$deviceIndex < this.this$0.mDevices.size()))
		{
			this.this$0.curDevice = this.this$0.mDevices.get(val$deviceIndex);

			this.this$0.mBluetoothGatt = this.this$0.curDevice.connectGatt(this.this$0.context, false, this.this$0.mGattCallback);
		}
	}
}
