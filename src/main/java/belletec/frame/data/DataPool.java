package belletec.frame.data;

import android.os.Bundle;

import belletec.frame.log.D;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 数据缓存池，只缓存一级数据，不迭代子元素。子元素也需要放入池中
 */
public class DataPool {
	public static final String TAG = DataPool.class.getCanonicalName();
	private static DataPool dataPool = null;

	private static final boolean DEFAULT_LIMIT = false;// 默认取值是否清除数据
	private static HashMap<String, Boolean> limits = null;

	private static Bundle cache = null;

	public DataPool() {
		limits = new HashMap<String, Boolean>();
		cache = new Bundle();
	}

	/**
	 * check the key data if be clear from pool after use
	 * @param key
	 */
	private void checkLimit(String key) {
		boolean limit = limits.get(key) == null ? DEFAULT_LIMIT : limits.get(key);

		if (limit) {
			limits.remove(key);
			cache.remove(key);
		}
	}

	public static DataPool instance() {
		if (dataPool == null) {
			synchronized (DataPool.class) {
				if (dataPool == null)
					dataPool = new DataPool();
			}
		}

		return dataPool;
	}

	public void clear() {
		limits.clear();
		cache.clear();
	}

	/**
	 * 从池中获取对应的数据, 获取配对的int数组, 如果不存在则返回NULL
	 * {@code D.e(TAG, "getArrayInteger --> the value is null.")}
	 * 
	 * @return int array, if not exists, the array is null and the line prints
	 */
	public int[] getArrayInteger(String key) {
		int[] value = null;

		if (key != null) {
			value = cache.getIntArray(key);

			if (value == null) {
				D.e(TAG, "getArrayInteger --> the value is null.");
				value = null;
			} else {
				checkLimit(key);
			}
		}

		return value;
	}

	public String[] getArrayString(String key) {
		String value[] = null;

		if (key != null) {
			value = cache.getStringArray(key);

			if (value == null) {
				D.e(TAG, "getArrayString --> the value is null.");
				value = null;
			} else {
				checkLimit(key);
			}
		}

		return value;
	}

	/**
	 * 从池中获取对应的数据, 获取配对的BaseObj数据, 如果不存在则返回NULL
	 * {@code D.e(TAG, "getBaseObj --> the value is null.")}
	 * 
	 * @return Object, if not exists, the Object is null and the line prints
	 */
	public BaseObj getBaseObj(String key) {

		if (key == null) {
			return null;
		} else {
			Serializable value = cache.getSerializable(key);
			
			if (value == null) {
				D.e(TAG, "getBaseObj --> the value is null.");
				return null;
			}
			
			checkLimit(key);
			return (BaseObj) value;
		}
	}

	public int getInteger(String key) {
		int value = 0;

		if (key != null) {
			value = cache.getInt(key);
			checkLimit(key);
		}

		return value;
	}

	/**
	 * 从池中获取对应的数据, 获取配对的List数据, 如果不存在则返回NULL
	 * {@code D.e(TAG, "getArrayBaseObj --> the value is null.")}
	 * 
	 * @return List object,if not exists, the list is null and the line prints
	 */

	public <T> List<T> getListBaseObj(String key) {

		if (key == null) {
			return null;
		} else {
			Serializable value = cache.getSerializable(key);
			
			if (value == null) {
				D.e(TAG, "getArrayBaseObj --> the value is null.");
				return null;
			}
			
			checkLimit(key);
			return (List<T>) value;
		}
	}

	public String getString(String key) {
		String value = null;

		if (key != null) {
			value = cache.getString(key);

			if (value == null) {
				D.e(TAG, "getString --> the value is null.");
				value = null;
			} else {
				checkLimit(key);
			}
		}

		return value;
	}

	public void put(String key, int value) {
		put(key, value, DEFAULT_LIMIT);
	}

	public void put(String key, int value, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putInt(key, value);

		limits.put(key, limit);
	}

	public void put(String key, BaseObj object) {
		put(key, object, DEFAULT_LIMIT);
	}

	public void put(String key, BaseObj object, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putSerializable(key, object);

		limits.put(key, limit);
	}

	public void put(String key, String value) {
		put(key, value, DEFAULT_LIMIT);
	}

	public void put(String key, String value, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putString(key, value);

		limits.put(key, limit);
	}

	public void put(String key, List<?> values) {
		put(key, values, DEFAULT_LIMIT);
	}

	/**
	 * just support the simple List, must be have implements the Serializable interface
	 * @param key
	 * @param values
	 * @param limit
	 */
	public void put(String key, List<?> values, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putSerializable(key, (Serializable) values);

		limits.put(key, limit);
	}

	public void put(String key, int[] values) {
		put(key, values, DEFAULT_LIMIT);
	}

	public void put(String key, int[] values, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putIntArray(key, values);

		limits.put(key, limit);
	}

	public void put(String key, String[] values) {
		put(key, values, DEFAULT_LIMIT);
	}

	public void put(String key, String[] values, boolean limit) {
		if (cache.containsKey(key))
			D.i(TAG, "the key of put already exists,key is " + key);

		cache.putStringArray(key, values);

		limits.put(key, limit);
	}

	public void remove(String key) {
		limits.remove(key);
		cache.remove(key);
	}
}
