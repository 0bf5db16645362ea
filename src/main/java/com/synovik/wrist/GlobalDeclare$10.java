/*
 * Handles the GATT callbacks for the connected wrist device and drives the connection sequence. A
 * connect event records the device address and starts service discovery. Discovery then picks the
 * service and the read and write characteristics by UUID prefix for the current device type, and
 * starts that type's setup commands and timers. Bytes that arrive on the read characteristic, by
 * notification or by explicit read, are appended to declare.totalData and handed to dealData, so
 * the buffer is shared with that parser. A disconnect clears curDevice.
 */
package com.synovik.wrist;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import java.util.List;

class GlobalDeclare$10 extends BluetoothGattCallback
{
    final GlobalDeclare declare;

    GlobalDeclare$10(GlobalDeclare declare)
    {
        this.declare = declare;
    }

    /**
     * Characteristics are compared by reference with the objects stored during discovery, so
     * values on any other characteristic are not buffered. Each byte is appended to totalData one
     * at a time, and dealData runs once per non-empty value; a 20-byte notification adds 20
     * entries, then one parse.
     */
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
    {
        declare.logInfo(declare.TAG, "onCharacteristicChanged");	
        int len;
        if(characteristic == declare.readCharacteristic)
        {
        	declare.logInfo(declare.TAG, "onCharacteristicChanged on read characteristic");	
            final byte buff[] = characteristic.getValue();
            declare.logInfo(declare.TAG, "received:[" + GlobalDeclare.bytesToHex(buff) + "]");
            len = buff.length;
            if(len > 0)
            {
                for(int i = 0; i < len; i++)
                {
                    declare.totalData.add(buff[i]);
                }

                declare.dealData();
            }
        } else
        if(characteristic == declare.writeCharacteristic)
        {
            declare.logInfo(declare.TAG, "onCharacteristicChanged on write characteristic");
        }
    }

	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		declare.logInfo(declare.TAG, "onCharacteristicRead");
		// Failed reads are dropped. A successful read goes into the same buffer
		// as notifications, including the first read started during AIGO discovery.
		if(status == BluetoothGatt.GATT_SUCCESS){
			if(characteristic == declare.readCharacteristic) {
				final byte buff[] = characteristic.getValue();
				declare.logInfo(declare.TAG, "received:[" + GlobalDeclare.bytesToHex(buff) + "]");				
				int len = buff.length;
				if(len > 0) {
					for(int i = 0; i < len; i++) {
						declare.totalData.add(buff[i]);
					}

					declare.dealData();
				}
			}
		}
	}
   
	/**
	 * Only the status is logged; no queue, retry or follow-up write is driven from this callback.
	 */
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
	{
		declare.logInfo(declare.TAG, "写入数据，状态标识为：" + status);
	}
    
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        // closeHandlers runs for every state change before the state is checked; the periodic
        // runnables are posted again only by onServicesDiscovered after a fresh discovery.
        declare.closeHandlers();
        // Other states only stop the handlers.
        if(newState == BluetoothProfile.STATE_CONNECTED)
        {
            // curDevice was set by the connect thread before connectGatt, so it names the device
            // this connection belongs to.
            Log.v(declare.TAG, "已连接" + declare.curDevice.getName());
            // The address is stored before writeGlobalParams, so that call sees this device as the
            // last one connected.
            declare.lastConnDevAddr = declare.curDevice.getAddress();
            declare.writeGlobalParams();
            // Discovery completes asynchronously in onServicesDiscovered; the messages below go
            // out before any service or characteristic is known.
            declare.mBluetoothGatt.discoverServices();
            declare.sendMsgToDev(8, null);
            declare.sendMsgToMain(8, null);
        } else
        if(newState == BluetoothProfile.STATE_DISCONNECTED)
        {
            Log.v(declare.TAG, "已断开");
            // Once curDevice is cleared, the next connection must set it again before its connect
            // callback reads getName.
            declare.curDevice = null;
            declare.sendMsgToDev(9, null);
            declare.sendMsgToMain(9, null);
        }
    }

    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        declare.logInfo(declare.TAG, "onDescriptorRead = " + status + ",descrpitor =" + descriptor.getUuid().toString());
    }

    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status)
    {
        declare.logInfo(declare.TAG, "onDescriptorWrite  = " + status + ", descriptor =" + descriptor.getUuid().toString());
        // The descriptor chain continues only for AIGO and only for descriptors of the read
        // characteristic; other completions are just logged.
        if(declare.curDeviceType() == declare.DEVICE_TYPE_AIGO && descriptor.getCharacteristic() == declare.readCharacteristic) {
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
        List<BluetoothGattDescriptor> dps = declare.readCharacteristic.getDescriptors();
        // With done null, indexOf finds no match and returns -1, so next starts at 0; for three
        // descriptors the writes go to 0, 1 and 2, and the fourth call reaches the read.
        int next = dps.indexOf(done) + 1;
        if(next < dps.size()) {
            BluetoothGattDescriptor dp = dps.get(next);
            declare.logInfo(declare.TAG, "readCharacteristic descriptor:" + dp.getUuid().toString());
            dp.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // A write that fails to start produces no onDescriptorWrite, so the chain advances by
            // recursion instead of stalling; the recursion depth is at most the number of
            // descriptors.
            if(!declare.mBluetoothGatt.writeDescriptor(dp)) {
                declare.logInfo(declare.TAG, "write descriptor failed on " + dp.getUuid().toString());
                writeNextDescriptor(dp);
            }
        } else if(!declare.mBluetoothGatt.readCharacteristic(declare.readCharacteristic)) {
            // Its value arrives in onCharacteristicRead.
            declare.logWarn(declare.TAG, "read characteristic failed");
        }
    }

    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
    {
        declare.logInfo(declare.TAG, "rssi " + rssi);
    }

    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        if(status == BluetoothGatt.GATT_SUCCESS)
        {
        	// What an earlier connection found is not this device's.
        	declare.mBTService = null;
        	declare.readCharacteristic = null;
        	declare.writeCharacteristic = null;
        	// Each device type has its own service and characteristic UUID prefixes; a type other
        	// than AIGO or AIWEI matches nothing here and sends no messages.
        	if(declare.curDeviceType() == declare.DEVICE_TYPE_AIGO) {
        		int k = declare.mBluetoothGatt.getServices().size();
        		declare.logInfo(declare.TAG, "total " + k + " services");        		
	            String s;
	            int l;
	            for(l = 0; l < k; l++)
	            {
	                // Services are matched by UUID string prefix. If several match, the last one
	                // wins; when none matches, mBTService stays null.
	                s = declare.mBluetoothGatt.getServices().get(l).getUuid().toString();
	                declare.logInfo(declare.TAG, "service:" + s);
	                if(s.startsWith(GlobalDeclare.kServiceUUIDAigo)) {
	                    declare.mBTService = declare.mBluetoothGatt.getServices().get(l);
	                }
	            }
	
	            // Without a matching service, the characteristic search, the messages and the
	            // setup commands are all skipped.
	            if(declare.mBTService != null) {
	            	l = declare.mBTService.getCharacteristics().size();
	            	declare.logInfo(declare.TAG, "total " + l + " characteristics");
	            	String uuids;
	            	for(int i = 0; i < l; i++) {
	            		uuids = declare.mBTService.getCharacteristics().get(i).getUuid().toString();
	            		declare.logInfo(declare.TAG, "characteristic:" + uuids);
	            		// The read prefix is tested first, so a characteristic matching both
	            		// prefixes becomes only the read characteristic.
	            		if(uuids.startsWith(GlobalDeclare.kReadDataAigo)) {
	            			declare.readCharacteristic = declare.mBTService.getCharacteristics().get(i);
	            			declare.logInfo(declare.TAG, "read characteristic found");
	            			// setCharacteristicNotification only turns on local delivery. Writing
	            			// ENABLE_NOTIFICATION_VALUE to the descriptors asks the device to
	            			// send. Every descriptor is written, and a false result is only
	            			// logged; one explicit read follows.
	            			declare.mBluetoothGatt.setCharacteristicNotification(declare.readCharacteristic, true);
	            			// The scan loop continues while the first descriptor write is in
	            			// flight; the chain proceeds from onDescriptorWrite.
	            			writeNextDescriptor(null);
	            		} else if(uuids.startsWith(GlobalDeclare.kSendCmdAigo)) {
	            			declare.writeCharacteristic = declare.mBTService.getCharacteristics().get(i);
	            			// Local delivery is turned off for the write characteristic, so its
	            			// changes are not expected in onCharacteristicChanged.
	            			declare.mBluetoothGatt.setCharacteristicNotification(declare.writeCharacteristic, false);
	            			declare.logInfo(declare.TAG, "write characteristic found");
	            		}	            		            		
	            	}
	            	
	                // The messages and setup commands run right after the first descriptor write
	                // starts, without waiting for the chain or the read to finish, and they run
	                // even if either characteristic was not found.
	                declare.sendMsgToMain(1, null);
	                declare.sendMsgToDev(1, null);
	                // In this callback AIGO starts only the send-queue timer; the realtime-step
	                // and sync timers are posted only in the AIWEI branch.
	                declare.handlerDealSendData.postDelayed(declare.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
	                declare.syncTime();
	                declare.setBaseInfo();
	                declare.setSleepTime();
	                declare.getHistoryCount();
	        	}
        	} else if(declare.curDeviceType() == declare.DEVICE_TYPE_AIWEI) {
        		int k = declare.mBluetoothGatt.getServices().size();
        		declare.logInfo(declare.TAG, "total " + k + " services");        		
	            String s;
	            int l;
	            for(l = 0; l < k; l++)
	            {
	                s = declare.mBluetoothGatt.getServices().get(l).getUuid().toString();
	                declare.logInfo(declare.TAG, "service:" + s);
	                if(s.startsWith(GlobalDeclare.kServiceUUIDAiwei)) {
	                    declare.mBTService = declare.mBluetoothGatt.getServices().get(l);
	                }
	            }
	
	            if(declare.mBTService != null) {
	            	l = declare.mBTService.getCharacteristics().size();
	            	declare.logInfo(declare.TAG, "total " + l + " characteristics");
	            	String uuids;
	            	for(int i = 0; i < l; i++) {
	            		uuids = declare.mBTService.getCharacteristics().get(i).getUuid().toString();
	            		declare.logInfo(declare.TAG, "characteristic:" + uuids);
	            		if(uuids.startsWith(GlobalDeclare.kReadDataAiwei)) {
	            			declare.readCharacteristic = declare.mBTService.getCharacteristics().get(i);
		            		declare.logInfo(declare.TAG, "read characteristic found");
		            		declare.logInfo(declare.TAG, "read characteristic's properties: " + declare.readCharacteristic.getProperties());
	            		} else if(uuids.startsWith(GlobalDeclare.kSendCmdAiwei)) {
	            			declare.writeCharacteristic = declare.mBTService.getCharacteristics().get(i);
	            			declare.logInfo(declare.TAG, "write characteristic found");            		
	            			declare.logInfo(declare.TAG, "write characteristic's properties:" + declare.writeCharacteristic.getProperties());
	            		}	            		            		
	            	}
	            	
	            	// Notification is enabled and the write type is set only when both
	            	// characteristics were found; the commands below run either way.
	            	if(declare.readCharacteristic != null && declare.writeCharacteristic != null) {
	            		if(!declare.setCharacteristicNotification(declare.readCharacteristic, true)) {
	            			declare.logWarn(declare.TAG, "setCharacteristicNotification failed");
	            		}
	            		// Writes are sent without waiting for a response from the device.
	            		declare.writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
	            	}	 
	            	
	                declare.sendMsgToMain(1, null);
	                declare.sendMsgToDev(1, null);
	                declare.getAiweiRealtime();
	                declare.syncTime();
	                declare.getAiweiBaseInfo();
	                declare.getAiweiCharge();
	                declare.beginSyncAiweiFreezeDailyData();
	                declare.beginSyncAiweiFreezeMinuteData();
                	declare.sendMsgToMain(2, null);
	                // TIMER_SEND_CMD_DATA is passed as milliseconds, while the two timers below
	                // are in seconds and multiplied by 1000; a value of 5 gives a 5000 ms delay.
	                declare.handlerDealSendData.postDelayed(declare.runnableSendCmdData, GlobalDeclare.TIMER_SEND_CMD_DATA);
	                declare.handlerGetRealtimeStep.postDelayed(declare.runnableGetRealtimeStep, GlobalDeclare.TIMER_GET_REALTIME_STEP * 1000);
	                declare.handlerSyncData.postDelayed(declare.runnableSyncData, GlobalDeclare.TIMER_SYNCFREEZE * 1000);
	        	}        			
        	}
        } else
        {
            // A failed discovery is only logged; the characteristics keep their previous values
            // and no commands or timers start.
            declare.logWarn(declare.TAG, "onServicesDiscovered received:" + status);
        }
    }
    
}
