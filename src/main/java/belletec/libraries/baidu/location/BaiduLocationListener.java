/*
 * Passes each location fix from the location client to every callback in the current shared
 * callback list.
 */
package belletec.libraries.baidu.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BaiduLocationListener implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		BaiduLocationCallbackList.instance().callback(location);
	}
}
