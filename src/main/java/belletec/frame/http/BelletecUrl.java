package belletec.frame.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * URL辅助类
 */
public class BelletecUrl {
	private String url;
	private Map<String, Object> params = null;
	
	public BelletecUrl(String url) {
		this.url = url;
		this.params = new HashMap<String, Object>();
	}

	/**
	 * 创建方法
	 * @param url 地址
	 * @return 返回地址拼接
	 */
	public static BelletecUrl with(String url) {
		return new BelletecUrl(url);
	}

	/**
	 * 转换地址
	 * @return 返回地址
	 */
	private String display() {
		// A null or empty map returns the url unchanged.
		if (params == null || params.isEmpty()) {
			return url;
		}

		String host = url;
		StringBuilder builder = new StringBuilder();
		Set<String> keys = params.keySet();
		String value;
		for (String key : keys) {
			Object v = params.get(key);
			value = v != null ? v.toString() : null;
			// Null values are left out of the query.
			if (value == null) {
				continue;
			} else {
				// The first kept pair gets "?" and every later one gets "&".
				if (builder.length() == 0) {
					builder.append("?");
				}else{
					builder.append("&");
				}
			}
			// Only values are encoded; keys are appended as given. Pairs follow HashMap order, not
			// insertion order. with("base").add("q", "a b") gives "base?q=a+b".
			builder.append(key + "=" + getEncoder(value));
		}
		return host + builder.toString();
	}

	/**
	 * 转urlencoder
	 * @param str 字符串
	 * @return 返回urlencoder
	 */
	private String getEncoder(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
        }
        return str;
	}

	/**
	 * 添加参数
	 * @param key 键
	 * @param value 值
	 * @return 返回地址拼接
	 */
	public BelletecUrl add(String key, CharSequence value) {
		// A null CharSequence throws here.
		return add(key, value.toString());
	}

	/**
	 * 添加参数
	 * @param key 键
	 * @param value 值
	 * @return 返回地址拼接
	 */
	public BelletecUrl add(String key, Object value) {
		// String.valueOf turns null into the text "null", which is then sent. add(String) stores a
		// null, which display skips.
		return add(key, String.valueOf(value));
	}

	/**
	 * 添加参数
	 * @param key 键
	 * @param value 值
	 * @return 返回地址拼接
	 */
	public BelletecUrl add(String key, String value) {
		params.put(key, value);
		return this;
	}

	/**
	 * 添加参数
	 * @param params 参数集合
	 * @return 返回地址拼接
	 */
	public BelletecUrl addAll(Map<String, Object> params) {
		this.params.putAll(params);
		return this;
	}

	/**
	 * 清空参数
	 * @return 返回地址拼接
	 */
	public BelletecUrl clear() {
		params.clear();
		return this;
	}

	/**
	 * 设置参数
	 * @param params 参数集合
	 * @return 返回地址拼接
	 */
	public BelletecUrl set(Map<String, Object> params) {
		this.params = params;
		return this;
	}

	/**
	 * 返回地址
	 * @return 地址
	 */
	public String url() {
		return display();
	}
}
