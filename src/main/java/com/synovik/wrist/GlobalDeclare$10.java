package com.synovik.wrist;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.List;

/**
 * Android calls these methods on a binder thread, not the main thread. Every GlobalDeclare field
 * touched here is shared with other threads.
 */
class GlobalDeclare$10 extends BluetoothGattCallback
{
    final GlobalDeclare this$0;

    GlobalDeclare$10(GlobalDeclare this$0)
    {
        super();
        this.this$0 = this$0;
    }

    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        this.this$0.logInfo(this.this$0.TAG, "onCharacteristicChanged");	
        int len;
        // Matched by reference against the objects stored in onServicesDiscovered. Before
        // discovery both fields are null, so nothing matches.
        if(characteristic == this.this$0.readCharacteristic)
        {
        	this.this$0.logInfo(this.this$0.TAG, "onCharacteristicChanged on read characteristic");	
            final byte buff[] = characteristic.getValue();
            this.this$0.logInfo(this.this$0.TAG, (new StringBuilder(42)).append("received:[").append(GlobalDeclare.bytesToHex(buff)).append("]").toString());
            // totalData keeps bytes across calls. dealData runs after each non-empty chunk, so it
            // can see a frame that is not yet complete.
            len = buff.length;
            if(len > 0)
            {
                for(int i = 0; i < len; i++)
                {
                    this.this$0.totalData.add(Byte.valueOf(buff[i]));
                }

                this.this$0.dealData();
            }
        } else
        if(characteristic == this.this$0.writeCharacteristic)
        {
            this.this$0.logInfo(this.this$0.TAG, "onCharacteristicChanged on write characteristic");
        }
    }

	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		this.this$0.logInfo(this.this$0.TAG, "onCharacteristicRead");
		// 0 is GATT_SUCCESS; failed reads are dropped. A successful read goes into the same buffer
		// as notifications, including the first read started during AIGO discovery.
		if(status == 0){
			if(characteristic == this.this$0.readCharacteristic) {
				final byte buff[] = characteristic.getValue();
				this.this$0.logInfo(this.this$0.TAG, (new StringBuilder(42)).append("received:[").append(GlobalDeclare.bytesToHex(buff)).append("]").toString());				
				int len = buff.length;
				if(len > 0) {
					for(int i = 0; i < len; i++) {
						this.this$0.totalData.add(Byte.valueOf(buff[i]));
					}

					this.this$0.dealData();
				}
			}
		}
	}
   
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		this.this$0.logInfo(this.this$0.TAG, "写入数据，状态标识为：" + status);
	}
    
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        // Handlers stop on every state change, including connecting and disconnecting. Only
        // onServicesDiscovered starts the periodic runnables again.
        this.this$0.closeHandlers();
        // 2 is STATE_CONNECTED and 0 is STATE_DISCONNECTED. Other states only stop the handlers.
        if(newState == 2)
        {
            Log.v(this.this$0.TAG, (new StringBuilder()).append("已连接").append(this.this$0.curDevice.getName()).toString());
            // Set before writeGlobalParams is called so the new address is already in place.
            this.this$0.lastConnDevAddr = this.this$0.curDevice.getAddress();
            this.this$0.writeGlobalParams();
            // Discovery is asynchronous. Characteristics can be used only after
            // onServicesDiscovered reports success.
            this.this$0.mBluetoothGatt.discoverServices();
            this.this$0.sendMsgToDev(8, null);
            this.this$0.sendMsgToMain(8, null);
        } else
        if(newState == 0)
        {
            Log.v(this.this$0.TAG, "已断开");
            // After a disconnect, code that reads curDevice must expect null.
            this.this$0.curDevice = null;
            this.this$0.sendMsgToDev(9, null);
            this.this$0.sendMsgToMain(9, null);
        }
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("onDescriptorRead = ")).append(status).append(",descrpitor =").append(descriptor.getUuid().toString()).toString());
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("onDescriptorWrite  = ")).append(status).append(", descriptor =").append(descriptor.getUuid().toString()).toString());
        if(this.this$0.curDeviceType() == this.this$0.DEVICE_TYPE_AIGO && descriptor.getCharacteristic() == this.this$0.readCharacteristic) {
            writeNextDescriptor(descriptor);
        }
    }

    /**
     * The phone's stack takes one GATT request at a time, so the AIGO read characteristic's
     * descriptors are written one after another, each when the one before it is done, and the
     * explicit read follows the last. done is the descriptor just written, null to begin.
     */
    void writeNextDescriptor(BluetoothGattDescriptor done)
    {
        List<BluetoothGattDescriptor> dps = this.this$0.readCharacteristic.getDescriptors();
        int next = dps.indexOf(done) + 1;
        if(next < dps.size()) {
            BluetoothGattDescriptor dp = dps.get(next);
            this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("readCharacteristic descriptor:")).append(dp.getUuid().toString()).toString());
            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if(!this.this$0.mBluetoothGatt.writeDescriptor(dp)) {
                this.this$0.logInfo(this.this$0.TAG, "write descriptor failed on " + dp.getUuid().toString());
                writeNextDescriptor(dp);
            }
        } else if(!this.this$0.mBluetoothGatt.readCharacteristic(this.this$0.readCharacteristic)) {
            // Its value arrives in onCharacteristicRead.
            this.this$0.logWarn(this.this$0.TAG, "read characteristic failed");
        }
    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("rssi ")).append(rssi).toString());
    }

    /**
     * On success, finds the service and the read and write characteristics for the current device
     * type, then starts that type's sync sequence. Other device types do nothing. A non-zero
     * status is only logged, with no retry.
     */
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        if(status == 0)
        {
        	// What an earlier connection found is not this device's.
        	this.this$0.mBTService = null;
        	this.this$0.readCharacteristic = null;
        	this.this$0.writeCharacteristic = null;
        	if(this.this$0.curDeviceType() == this.this$0.DEVICE_TYPE_AIGO) {
        		int k = this.this$0.mBluetoothGatt.getServices().size();
        		this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("total ")).append(k).append(" services").toString());        		
	            String s;
	            int l;
	            for(l = 0; l < k; l++)
	            {
	                // Services are matched by UUID string prefix. If several match, the last one
	                // wins; when none matches, mBTService stays null.
	                s = ((BluetoothGattService)this.this$0.mBluetoothGatt.getServices().get(l)).getUuid().toString();
	                this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("service:")).append(s).toString());
	                if(s.startsWith(GlobalDeclare.kServiceUUIDAigo)) {
	                    this.this$0.mBTService = (BluetoothGattService)this.this$0.mBluetoothGatt.getServices().get(l);
	                }
	            }
	
	            if(this.this$0.mBTService != null) {
	            	l = this.this$0.mBTService.getCharacteristics().size();
	            	this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("total ")).append(l).append(" characteristics").toString());
	            	String uuids;
	            	for(int i = 0; i < l; i++) {
	            		uuids = ((BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i)).getUuid().toString();
	            		this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("characteristic:")).append(uuids).toString());
	            		if(uuids.startsWith(GlobalDeclare.kReadDataAigo)) {
	            			this.this$0.readCharacteristic = (BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i);
	            			this.this$0.logInfo(this.this$0.TAG, "read characteristic found");
	            			// setCharacteristicNotification only turns on local delivery. Writing
	            			// ENABLE_NOTIFICATION_VALUE to the descriptors asks the device to
	            			// send. Every descriptor is written, and a false result is only
	            			// logged; one explicit read follows.
	            			this.this$0.mBluetoothGatt.setCharacteristicNotification(this.this$0.readCharacteristic, true);
	            			writeNextDescriptor(null);
	            		} else if(uuids.startsWith(GlobalDeclare.kSendCmdAigo)) {
	            			this.this$0.writeCharacteristic = (BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i);
	            			this.this$0.mBluetoothGatt.setCharacteristicNotification(this.this$0.writeCharacteristic, false);
	            			this.this$0.logInfo(this.this$0.TAG, "write characteristic found");
	            		}	            		            		
	            	}
	            	
	                // The AIGO sequence runs even if the read or write characteristic was not
	                // found.
	                this.this$0.sendMsgToMain(1, null);
	                this.this$0.sendMsgToDev(1, null);
	                this.this$0.handlerDealSendData.postDelayed(this.this$0.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
	                this.this$0.syncTime();
	                this.this$0.setBaseInfo();
	                this.this$0.setSleepTime();
	                this.this$0.getHistoryCount();
	        	}
        	} else if(this.this$0.curDeviceType() == this.this$0.DEVICE_TYPE_AIWEI) {
        		int k = this.this$0.mBluetoothGatt.getServices().size();
        		this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("total ")).append(k).append(" services").toString());        		
	            String s;
	            int l;
	            for(l = 0; l < k; l++)
	            {
	                s = ((BluetoothGattService)this.this$0.mBluetoothGatt.getServices().get(l)).getUuid().toString();
	                this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("service:")).append(s).toString());
	                if(s.startsWith(GlobalDeclare.kServiceUUIDAiwei)) {
	                    this.this$0.mBTService = (BluetoothGattService)this.this$0.mBluetoothGatt.getServices().get(l);
	                }
	            }
	
	            if(this.this$0.mBTService != null) {
	            	l = this.this$0.mBTService.getCharacteristics().size();
	            	this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("total ")).append(l).append(" characteristics").toString());
	            	String uuids;
	            	for(int i = 0; i < l; i++) {
	            		uuids = ((BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i)).getUuid().toString();
	            		this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("characteristic:")).append(uuids).toString());
	            		if(uuids.startsWith(GlobalDeclare.kReadDataAiwei)) {
	            			this.this$0.readCharacteristic = (BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i);
		            		this.this$0.logInfo(this.this$0.TAG, "read characteristic found");
		            		this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("read characteristic's properties: ")).append(this.this$0.readCharacteristic.getProperties()).toString());
	            		} else if(uuids.startsWith(GlobalDeclare.kSendCmdAiwei)) {
	            			this.this$0.writeCharacteristic = (BluetoothGattCharacteristic)this.this$0.mBTService.getCharacteristics().get(i);
	            			this.this$0.logInfo(this.this$0.TAG, "write characteristic found");            		
	            			this.this$0.logInfo(this.this$0.TAG, (new StringBuilder("write characteristic's properties:")).append(this.this$0.writeCharacteristic.getProperties()).toString());
	            		}	            		            		
	            	}
	            	
	            	// Notification and write type are set only when both characteristics exist.
	            	// The requests below are sent either way.
	            	if(this.this$0.readCharacteristic != null && this.this$0.writeCharacteristic != null) {
	            		boolean b = this.this$0.setCharacteristicNotification(this.this$0.readCharacteristic, true);
	            		if(!b) {
	            			this.this$0.logWarn(this.this$0.TAG, "setCharacteristicNotification failed");
	            		}
	            		// 1 is WRITE_TYPE_NO_RESPONSE, so writes are sent without waiting for a
	            		// response from the device.
	            		this.this$0.writeCharacteristic.setWriteType(1);
	            	}	 
	            	
	                this.this$0.sendMsgToMain(1, null);
	                this.this$0.sendMsgToDev(1, null);
	                this.this$0.getAiweiRealtime();
	                this.this$0.syncTime();
	                this.this$0.getAiweiBaseInfo();
	                this.this$0.getAiweiCharge();
	                this.this$0.beginSyncAiweiFreezeDailyData();
	                this.this$0.beginSyncAiweiFreezeMinuteData();
                	this.this$0.sendMsgToMain(2, null);
	                // TIMER_SEND_CMD_DATA is passed as milliseconds. The other two timers are in
	                // seconds and are multiplied by 1000.
	                this.this$0.handlerDealSendData.postDelayed(this.this$0.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
	                this.this$0.handlerGetRealtimeStep.postDelayed(this.this$0.runnableGetRealtimeStep, GlobalDeclare.TIMER_GET_REALTIME_STEP * 1000);
	                this.this$0.handlerSyncData.postDelayed(this.this$0.runnableSyncData, GlobalDeclare.TIMER_SYNCFREEZE * 1000);
	        	}        			
        	}
        } else
        {
            this.this$0.logWarn(this.this$0.TAG, (new StringBuilder("onServicesDiscovered received:")).append(status).toString());
        }
    }
    
}
