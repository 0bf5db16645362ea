/*
 * Keeps one process-wide instance that holds at most one pending action string per page class; put
 * and get are synchronized, so calls from different threads see the same map.
 */
package belletec.frame.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面待刷新动作：调用方 put 一个动作，页面显示时 get 取走（只取一次）
 */
public class IsRefreshManager {
	private static IsRefreshManager instance;

	private final Map<Class<?>, String> actions = new HashMap<Class<?>, String>();

	private IsRefreshManager() {

	}

	public static IsRefreshManager instance() {
		if (instance == null) {
			synchronized (IsRefreshManager.class) {
				if (instance == null) {
					instance = new IsRefreshManager();
				}
			}
		}

		return instance;
	}

	/**
	 * A second put for the same page replaces the earlier action.
	 */
	public synchronized void put(Class<?> page, String action) {
		actions.put(page, action);
	}

	/**
	 * remove makes each action readable only once; null when none is pending.
	 */
	public synchronized String get(Class<?> page) {
		return actions.remove(page);
	}
}
