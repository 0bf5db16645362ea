/*
 * Connects to the scanned device at deviceIndex; an out-of-range index does nothing. curDevice is
 * set before connectGatt because the GATT callback reads it on connect.
 */
package com.synovik.wrist;

class GlobalDeclare$9 extends Thread
{
	final GlobalDeclare declare;
	final int deviceIndex;

	GlobalDeclare$9(GlobalDeclare declare, int deviceIndex)
	{
		this.declare = declare;
		this.deviceIndex = deviceIndex;
	}

	public void run()
	{
		if((deviceIndex >= 0) && (deviceIndex < declare.mDevices.size()))
		{
			declare.curDevice = declare.mDevices.get(deviceIndex);

			declare.mBluetoothGatt = declare.curDevice.connectGatt(declare.context, false, declare.mGattCallback);
		}
	}
}
