package com.synovik.wrist;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.util.Log;

class GlobalDeclare$8 implements BluetoothAdapter.LeScanCallback
{
    final GlobalDeclare this$0;

    GlobalDeclare$8(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void onLeScan(BluetoothDevice device, int rssi, byte scanRecord[])
    {
        Log.v(this.this$0.TAG, (new StringBuilder("搜到设备")).append(device.getName()).append(" 信号强度：").append(rssi).toString());
        // The callback fires once per advertisement, so the same device repeats. Known addresses
        // are skipped, and only names accepted by isValidDevice are added. Distance is estimated
        // from rssi per device type.
        if(this.this$0.findDeviceByAddress(device.getAddress()) < 0)
        {
            if(this.this$0.isValidDevice(device.getName()))
            {
                BluetoothInfo info = new BluetoothInfo();
                info.rssi = rssi;
                info.calcDis(this.this$0.getTypeOfDevice(device.getName()));
                this.this$0.addDevice(device, info);
                this.this$0.sendMsgToDev(4, null);
            }
        }
    }
}
