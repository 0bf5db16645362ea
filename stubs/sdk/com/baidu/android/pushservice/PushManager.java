/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which no registry
 * serves. There is no push server here: startWork binds this device at once and answers, as the
 * service does, with a bind broadcast to the app's receiver carrying ids made on this device (kept
 * in the app's preferences, so they stay the same across starts); stopWork answers with an unbind
 * broadcast. Messages and notification clicks reach the receiver as the broadcasts that
 * FrontiaPushMessageReceiver reads. Only the members the app calls.
 */
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
	public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";

	/** A bind without an API key fails with this error code and no ids. */
	private static final int ERROR_NO_API_KEY = 1;

	/** loginType 0 means the apiKey is an API key, the only kind the app uses. */
	public static void startWork(Context context, int loginType, String apiKey) {
		Intent result = new Intent(ACTION_RECEIVE).putExtra("method", "bind")
				.putExtra("requestId", UUID.randomUUID().toString());
		if (apiKey == null || apiKey.length() == 0) {
			result.putExtra("errorCode", ERROR_NO_API_KEY);
		} else {
			SharedPreferences ids = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
			String userId = ids.getString("userId", null);
			if (userId == null) {
				userId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
				String channelId = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
				ids.edit().putString("userId", userId).putString("channelId", channelId).commit();
			}
			result.putExtra("errorCode", 0).putExtra("appId", apiKey).putExtra("userId", userId)
					.putExtra("channelId", ids.getString("channelId", null));
		}
		send(context, result);
	}

	/** Location-based pushes need no extra work here: there is no server to report to. */
	public static void enableLbs(Context context) {
		android.util.Log.i("PushManager", "enableLbs");
	}

	public static void stopWork(Context context) {
		send(context, new Intent(ACTION_RECEIVE).putExtra("method", "unbind").putExtra("errorCode", 0)
				.putExtra("requestId", UUID.randomUUID().toString()));
	}

	private static void send(Context context, Intent intent) {
		context.sendBroadcast(intent.setPackage(context.getPackageName()));
	}
}
