/*
 * Stand-in for the Baidu statistics SDK's StatService (com.baidu.mobstat), which no registry
 * serves. There is no statistics server: each call is recorded as one line in the log (tag
 * "StatService"), e.g. "onEvent(login_count, 打开次数)". Nothing the app does depends on it. Only the
 * members the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static final String TAG = "StatService";

	private static void record(String call, Object... args) {
		StringBuilder line = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.i(TAG, line.append(')').toString());
	}

	public static void setAppKey(String appKey) {
		record("setAppKey", appKey);
	}

	public static void setAppChannel(Context context, String channel, boolean saveChannel) {
		record("setAppChannel", channel, saveChannel);
	}

	public static void setSessionTimeOut(int seconds) {
		record("setSessionTimeOut", seconds);
	}

	/** flag 1: also record uncaught exceptions. */
	public static void setOn(Context context, int flag) {
		record("setOn", flag);
	}

	public static void setLogSenderDelayed(int seconds) {
		record("setLogSenderDelayed", seconds);
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval,
			boolean onlyWifi) {
		record("setSendLogStrategy", strategy, interval, onlyWifi);
	}

	public static void setDebugOn(boolean debugOn) {
		record("setDebugOn", debugOn);
	}

	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", eventId, label);
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		record("onEvent", eventId, label, count);
	}

	public static void onEventDuration(Context context, String eventId, String label, long millis) {
		record("onEventDuration", eventId, label, millis);
	}

	public static void onEventStart(Context context, String eventId, String label) {
		record("onEventStart", eventId, label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		record("onEventEnd", eventId, label);
	}

	public static void onPageStart(Context context, String pageName) {
		record("onPageStart", pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		record("onPageEnd", pageName);
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getName());
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getName());
	}
}
