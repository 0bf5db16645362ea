/*
 * Receives a location result from the Baidu location SDK.
 */
package belletec.libraries.baidu.location;

import com.baidu.location.BDLocation;

public interface BaiduLocationCallback {
	void callback(BDLocation location);
}
