/*
 * Thin static wrappers over the Baidu mobile statistics StatService. initAnalytics sets the
 * service up, and the other methods pass page, lifecycle and event calls through unchanged.
 */
package belletec.libraries.baidu.tj;

import android.content.Context;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

public class BaiduTJ {
	
	/**
	 * Read only inside initAnalytics, so changes to this or DebugOn take effect only if made
	 * before that call.
	 */
	public static int SessionTimeOut = 30;
	public static boolean DebugOn = false;
	
	/**
	 * Applies the app key, session timeout, reporting delay, send strategy and debug flag in this
	 * order. Call it before the event and page methods.
	 */
	public static void initAnalytics(Context context,String appKey){
		StatService.setAppKey(appKey);
		StatService.setSessionTimeOut(SessionTimeOut);
		StatService.setOn(context, 1);
		StatService.setLogSenderDelayed(10);
		// Reports are sent on app start under this strategy. The other arguments are passed as
		// they stand.
		StatService.setSendLogStrategy(context, SendStrategyEnum.APP_START, 0, false);
		StatService.setDebugOn(DebugOn);
	}
	
	public static void onEvent(Context context,String id,String event){
		StatService.onEvent(context, id, event);
	}
	
	public static void onEvent(Context context,String id,String lable,int plus){
		StatService.onEvent(context, id, lable, plus);
	}
	
	public static void onEventDuration(Context context,String id,String lable,int durationTime){
		StatService.onEventDuration(context, id, lable, durationTime);		
	}
	
	public static void onEventEnd(Context context,String id,String lable){
		StatService.onEventEnd(context, id, lable);
	}
	
	public static void onEventStart(Context context,String id,String lable){
		StatService.onEventStart(context, id, lable);
	}
	
	public static void onPageEnd(Context context,String name){
		StatService.onPageEnd(context, name);
	}
	
	public static void onPageStart(Context context,String name){
		StatService.onPageStart(context, name);
	}
	
	public static void onPause(Context context){
		StatService.onPause(context);
	}
	
	public static void onResume(Context context){
		StatService.onResume(context);
	}
}
