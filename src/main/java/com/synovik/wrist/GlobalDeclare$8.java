/*
 * LE scan callback that adds each new supported device once. An address already in the list is
 * ignored, and a name failing isValidDevice is skipped. Otherwise a BluetoothInfo holding the
 * RSSI, with calcDis run for the device's type, is added, followed by code 4.
 */
package com.synovik.wrist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class GlobalDeclare$8 implements BluetoothAdapter.LeScanCallback
{
    final GlobalDeclare declare;

    GlobalDeclare$8(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    public void onLeScan(BluetoothDevice device, int rssi, byte scanRecord[])
    {
        Log.v(declare.TAG, "搜到设备" + device.getName() + " 信号强度：" + rssi);
        if(declare.findDeviceByAddress(device.getAddress()) < 0)
        {
            if(declare.isValidDevice(device.getName()))
            {
                BluetoothInfo info = new BluetoothInfo();
                info.rssi = rssi;
                info.calcDis(declare.getTypeOfDevice(device.getName()));
                declare.addDevice(device, info);
                declare.sendMsgToDev(4, null);
            }
        }
    }
}
