/*
 * A notification listener that, for each posted notification, broadcasts
 * INTENT_ACTION_NOTIFICATION with the source package name as the "pkgname" extra. Removals are
 * only logged, and binding is left to the base class.
 */
package com.synovik.wrist;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class NotificationMonitor extends NotificationListenerService {
    private static final String TAG = "通知感知";
	// 通知通道的事件
	public static String INTENT_ACTION_NOTIFICATION="com.synovik.wrist.notifycpic";

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"onBind...");
        return super.onBind(intent);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i(TAG,"onNotificationPosted...");
        Log.i(TAG,"新的消息来自："+ sbn.getPackageName());
        
        // 有新的通知消息过来后，发送带来源包名的广播
        try{
			 Intent intent=new Intent(INTENT_ACTION_NOTIFICATION);
			 if (intent!=null){
			  intent.putExtra("pkgname", sbn.getPackageName());
			  // setPackage limits delivery to receivers in this app's own package.
			  intent.setPackage(getPackageName());
              sendBroadcast(intent);        // 发送广播
			 }
        }
        catch(Exception e){
          e.printStackTrace();
        }          
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
            Log.i(TAG,"removed...");
    }
}
