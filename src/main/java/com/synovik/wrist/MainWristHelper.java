/*
 * Turns phone events into alerts through the shared GlobalDeclare: incoming calls, received text
 * messages and notification broadcasts. onCreate must run first, because it sets declare,
 * registers both receivers and starts the call-state listener. A ringing call alerts once, then
 * keeps re-alerting every ten seconds through dealIncomingCall until the call state changes and
 * clears the stored number. onDestroy undoes the registrations and cancels the pending reminder.
 * It then releases the shared Bluetooth, database and log resources held by declare.
 */
package com.synovik.wrist;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

//手机消息接收
public class MainWristHelper {
	static String TAG = "MainHelper";
	GlobalDeclare declare;
	/**
	 * Static, so reminders posted by any instance share it; each instance removes only its own
	 * dealIncomingCall.
	 */
	private static Handler mhandler = new Handler();
	
	// 来电号码
	String curIncomingNumber;

	//当前窗口主页面
	private Activity con;

	private TelephonyManager telManager;
	private MyPhoneStateListener phoneListener;
	private BroadcastReceiver SMSbr;
	private MyReceiver mReceiver = new MyReceiver(MainWristHelper.this);
	
	private static final String INTENT_ACTION_NOTIFICATION = "com.synovik.wrist.notifycpic";
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Seconds between repeated incoming-call alerts; it is multiplied by 1000 for postDelayed,
	 * giving 10000 ms.
	 */
	private static int TIMER_ALARM_INCOMING = 10;

	public MainWristHelper(Activity con) {
		this.con = con;
	}

	// 电话监听器
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Ringing stores the number and alerts. Off-hook, idle and any other state clear the
			// number, which also ends the repeated reminders.
			try {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING: {
					// 来电
					declare.logInfo(TAG, "来电：" + incomingNumber);
					curIncomingNumber = incomingNumber;
					onIncomingCall();
				}
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK: {
					// 挂机或接通
					declare.logInfo(TAG, "手机挂机或接通");
					curIncomingNumber = null;
				}
					break;
				case TelephonyManager.CALL_STATE_IDLE: {
					// 空闲
					declare.logInfo(TAG, "手机空闲");
					curIncomingNumber = null;
				}
					break;
				default:
					curIncomingNumber = null;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	// 接收到短信后
	final void alarmSms(String number) {
		try {
			// Senders shorter than two characters are ignored.
			if (number == null || number.length() < 2) {
				return;
			}
			// The sender is trimmed by cutMobileNumber before the contact lookup. A negative index
			// means no contact, so the alert shows the unknown-source label.
			number = declare.mobileInfo.cutMobileNumber(number);
			int i = declare.mobileInfo.findContactByPhone(number);
			String caller = "未知来源";
			if (i > -1) {
				caller = declare.mobileInfo.contacts.get(i).username;
			}

			// Kind 1 is used for text messages here, kind 0 for calls and kinds 2 and 3 for
			// notifications.
			declare.alarmIncoming(1, caller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable dealIncomingCall = new Runnable() {
		@Override
		public void run() {
			// Fires again only while the number is still stored; once the call state changes it is
			// null, and the chain of reminders stops.
			if (curIncomingNumber != null && curIncomingNumber.length() >= 2) {
				onIncomingCall();
			}
		}
	};

	// 来电
	final void onIncomingCall() {
		try {
			if (curIncomingNumber == null || curIncomingNumber.length() < 2) {
				return;
			}

			String number = curIncomingNumber;
			// A known contact's name is sent as alert kind 0; for an unknown caller the raw number
			// is passed to sendPhoneNumberToDev instead.
			int i = declare.mobileInfo.findContactByPhone(number);
			String caller;
			if (i > -1) {
				caller = declare.mobileInfo.contacts.get(i).username;
				declare.alarmIncoming(0, caller);
			} else {
				declare.sendPhoneNumberToDev(curIncomingNumber);
			}
			
			// 过10秒继续提醒 (one pending reminder at a time, also when a new call rings before it)
			mhandler.removeCallbacks(dealIncomingCall);
			mhandler.postDelayed(dealIncomingCall, TIMER_ALARM_INCOMING*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onCreate() {
		try {
			// declare is only set here, so the listeners and onDestroy rely on onCreate having run
			// first.
			declare = GlobalDeclare.getInstance(con);
			declare.initAll();

			// Starts with no number long enough to trigger a reminder.
			curIncomingNumber = "";
			telManager = (TelephonyManager) con
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 注册
			phoneListener = new MyPhoneStateListener();
			telManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

			// 接收来电短信
			SMSbr = new BroadcastReceiver() {
				public void onReceive(Context context, Intent intent) {
					SmsMessage[] msgs = null;
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						// Each PDU becomes an SmsMessage, but only the first one's sender is
						// passed on to alarmSms.
						Object[] pdus = (Object[]) bundle.get("pdus");
						msgs = new SmsMessage[pdus.length];
						for (int i = 0; i < pdus.length; i++) {
							msgs[i] = SmsMessage
									.createFromPdu((byte[]) pdus[i]);
						}
						if (msgs.length > 0) {
							String fromMobile = msgs[0].getOriginatingAddress();
							declare.logInfo(TAG, "new sms received from " + fromMobile);
							alarmSms(fromMobile);
						}
					}
				}
			};

			IntentFilter smsfilter = new IntentFilter(SMS_RECEIVED);
			con.registerReceiver(SMSbr, smsfilter);

			//接收应用通知
			{
				con.registerReceiver(mReceiver, new IntentFilter( INTENT_ACTION_NOTIFICATION));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onDestroy() {
		try {
			
			// Receivers and the call listener are removed and the pending reminder is cancelled
			// before the shared state is released. This way no later event runs against the
			// objects closed below.
			if (mReceiver != null)
				con.unregisterReceiver(mReceiver);
			if (SMSbr != null)
				con.unregisterReceiver(SMSbr);
			// 停止来电监听和来电重复提醒
			if (telManager != null)
				telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			mhandler.removeCallbacks(dealIncomingCall);

			// Freeze data is written before the database below is closed.
			declare.writeFreezeData();
			declare.closeHandlers();
			// 停止定时检查手环和正在进行的搜索
			declare.handlerCheckDev.removeCallbacksAndMessages(null);
			if (declare.mBluetoothAdapter != null)
				declare.mBluetoothAdapter.stopLeScan(declare.mLeScanCallback);

			declare.disconnectCurDev();
			declare.mDevices.clear();
			declare.mDevInfos.clear();

			// 关闭数据库
			if (declare.db != null) {
				declare.db.close();
			}
			// 释放蓝牙引用
			if (declare.mBluetoothGatt != null) {
				declare.mBluetoothGatt.close();
				// Cleared after closing, so later code sees no GATT connection.
				declare.mBluetoothGatt = null;
			}

			// 关闭LOG文件输出流
			if (declare.outLog != null) {
				declare.outLog.close();
				declare.outLog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收通知消息
	public class MyReceiver extends BroadcastReceiver {
		/**
		 * The receiver reaches the shared declare through the helper that created it.
		 */
		final MainWristHelper helper;

		public MyReceiver(MainWristHelper helper) {
			this.helper = helper;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent==null || intent.getExtras()==null)
					return;
				// A missing pkgname throws at equals, and the catch swallows it. Packages other
				// than the two listed raise no alert.
				String pkgname=intent.getExtras().getString("pkgname");
				Log.i(TAG, "收到来自【"+pkgname+"】的通知");
				if(pkgname.equals("com.tencent.mm") ){
					//微信消息
					helper.declare.alarmIncoming(2, " ");
				}
				else if( pkgname.equals("com.tencent.mobileqq") ){
					//QQ消息
					helper.declare.alarmIncoming(3, " ");
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
