/*
 * Loads app.conf from the assets through C.asset once, when the class is first used, and getInfo
 * looks up keys in the loaded properties.
 */
package belletec.frame.util;

import belletec.frame.init.C;

import java.util.Properties;

/**   
 * 类名称：BaseEnv. 
 * 类描述：读取assets中app.conf的配置项
 */

public class BaseEnv {
	private static Properties props = new Properties();
	static {
		try {
			props.load(C.asset.open("app.conf"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trimmed value, or an empty string when the key is null, missing, or the file
	 * failed to load.
	 */
	public static String getInfo(String key) {
		String value = null;
		if (key != null) {
			try {
				value = props.get(key).toString().trim();
			} catch (Exception e) {
			}
		}
		if (value == null) value = "";
		return value;
	}
}
