/*
 * Handles push service callbacks. A bind that returns a user or channel id stores those ids and
 * the device id in Plugins.systemSP. A pass-through message is shown as a notification through
 * BaiduNotification, and a notification-click callback opens the app's default activity. The tag,
 * unbind and arrival callbacks are left empty.
 */
package belletec.libraries.baidu.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import belletec.libraries.baidu.db.BaiduMessage;
import belletec.plugins.Plugins;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

import java.util.List;

public class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {
	public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

	@Override
	public void onBind(Context context, int errorCode, String appId, String userId,
			String channelId, String requestId) {
		if(userId != null || channelId != null){
			saveId(channelId, userId);
		}
	}

	@Override
	public void onDelTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {

	}

	@Override
	public void onMessage(Context context, String message, String customContent) {
		BaiduNotification.notif(context, new BaiduMessage(message, customContent));
	}

	@Override
	public void onNotificationArrived(Context context, String title, String description,
			String customContent) {

	}

	@Override
	public void onNotificationClicked(Context context, String title, String description,
			String customContent) {
		// The default intent carries FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity
		// from a receiver's context; when Lib is not set up, nothing opens.
		Intent intent = BaiduNotification.createIntentDefault();
		if(intent != null){
			context.startActivity(intent);
		}
	}

	@Override
	public void onSetTags(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {

	}

	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {

	}
	
	/**
	 * Uses Plugins.context and Plugins.systemSP, so Plugins must be set up before a bind arrives,
	 * and getDeviceId needs the phone-state permission. commit writes all three values together
	 * and blocks until they are stored.
	 */
	protected void saveId(String channelId, String userId){
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) Plugins.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = mTelephonyMgr.getDeviceId();
		SharedPreferences sp = Plugins.systemSP;
		sp.edit().putString("channelId", channelId).putString("userId", userId).putString("deviceId", deviceId).commit();
	}
}
