/*
 * Starts the push service on the application context with the given API key and calls enableLbs;
 * onDestroy stops the service.
 */
package belletec.libraries.baidu.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

public class BaiduPush {
	public static void onCreate(Context context, String apiKey){
		PushManager.startWork(context.getApplicationContext(),
				0, apiKey);
		PushManager.enableLbs(context.getApplicationContext());
	}
	public static void onDestroy(Context context){
		PushManager.stopWork(context);
	}
}
