/*
 * Process-wide registry that maps a name to one location callback. instance() creates it lazily
 * with double-checked locking. release discards it, so the next instance() call starts an empty
 * one.
 */
package belletec.libraries.baidu.location;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BaiduLocationCallbackList {
	private Map<String, BaiduLocationCallback> map = null;

	public BaiduLocationCallbackList() {
		this.map = new HashMap<String, BaiduLocationCallback>();
	}

	/**
	 * Callbacks run in the map's hash order, not in the order they were registered.
	 */
	public void callback(BDLocation location) {
		// A copy, so a callback may start or stop callbacks while it is called.
		for (BaiduLocationCallback callback : new ArrayList<BaiduLocationCallback>(map.values())) {
			callback.callback(location);
		}
	}

	public void clear() {
		this.map.clear();
	}

	public boolean isEmpty() {
		return this.map.isEmpty();
	}

	/**
	 * The map holds one callback per name, so a repeated name replaces the earlier callback.
	 */
	public void registe(String name, BaiduLocationCallback callback) {
		this.map.put(name, callback);
	}

	public void release() {
		this.map.clear();
		this.map = null;
		instance = null;
	}

	public int size() {
		return this.map.size();
	}

	public void unregiste(String name) {
		this.map.remove(name);
	}

	private static BaiduLocationCallbackList instance = null;

	public static BaiduLocationCallbackList instance() {
		if (instance == null) {
			synchronized (BaiduLocationCallbackList.class) {
				if (instance == null) {
					instance = new BaiduLocationCallbackList();
				}
			}
		}
		return instance;
	}
}
