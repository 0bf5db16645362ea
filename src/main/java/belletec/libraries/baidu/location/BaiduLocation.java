/*
 * Drives one shared location client. init creates the client with its listener, and setOption
 * configures it. start and stop add and remove tagged callbacks; start starts the client, and stop
 * stops it once no callback is left. Fixes reach the callbacks through the listener, which hands
 * them to the shared callback list. release tears all of this down, after which start and stop do
 * nothing to the client until init runs again.
 */
package belletec.libraries.baidu.location;

import android.content.Context;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;

public class BaiduLocation {
	public static BaiduLocationListener mBaiduLocationListener = null;
	public static LocationClient mLocationClient = null;

	public static void clearCallback() {
		BaiduLocationCallbackList.instance().clear();
	}

	/**
	 * Uses the application context so the client does not keep an activity alive.
	 */
	public static void init(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mBaiduLocationListener = new BaiduLocationListener();
		mLocationClient.registerLocationListener(mBaiduLocationListener);
	}

	public static void release() {
		if (mLocationClient != null) {
			BaiduLocationCallbackList.instance().release();
			mLocationClient.stop();
			mLocationClient
					.unRegisterLocationListener(mBaiduLocationListener);
			mBaiduLocationListener = null;
			mLocationClient = null;
		}
	}

	/**
	 * Defaults: high accuracy, "gcj02" coordinates, a fix every 5000 ms, and address details.
	 */
	public static void setOption() {
		setOption(LocationMode.Hight_Accuracy, "gcj02",
				5 * 1000, true);
	}

	/**
	 * Has no effect before init or after release.
	 */
	public static void setOption(LocationMode tempMode, String tempcoor,
			int span, boolean isNeedAddress) {
		if (mLocationClient != null) {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(tempMode);// 设置定位模式
			option.setCoorType(tempcoor);// 设置返回结果的坐标类型
			option.setScanSpan(span);// 设置定时定位的时间间隔。单位ms
			option.setIsNeedAddress(isNeedAddress);// 返回的定位结果是否包含地址信息
			mLocationClient.setLocOption(option);
		}
	}

	/**
	 * A second call with the same tag replaces that tag's callback rather than adding another.
	 */
	public static void start(String tag, BaiduLocationCallback callback) {
		BaiduLocationCallbackList.instance().registe(tag, callback);
		if (!BaiduLocationCallbackList.instance().isEmpty()) {
			if (mLocationClient != null) {
				mLocationClient.start();
			}
		}

	}

	public static void stop(String tag) {
		BaiduLocationCallbackList.instance().unregiste(tag);
		if (BaiduLocationCallbackList.instance().isEmpty()) {
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
		}
	}
}
