/*
 * Parses a push message and its custom content into public fields. Each part is parsed in its own
 * try, so a failure in one keeps that part's defaults and leaves the other untouched.
 */
package belletec.libraries.baidu.db;

import org.json.JSONObject;

/**
 * 推送消息。message 为纯文本，或含 title、description（或 message）的 JSON；
 * customContent 为 JSON：type（点击方式 "1".."4"）、action、params（附加参数的 JSON 对象）。
 */
public class BaiduMessage {
	public String title = null;
	public String message = null;
	public String type = "";
	public String action = null;
	public String params = null;

	public BaiduMessage(String message, String customContent) {
		this.message = message;
		try {
			// Plain text fails to parse here, so message keeps the raw text and title stays null.
			JSONObject jo = new JSONObject(message);
			this.title = jo.optString("title", null);
			this.message = jo.has("description") ? jo.optString("description") : jo.optString("message", null);
		} catch (Exception e) {
		}
		try {
			JSONObject jo = new JSONObject(customContent);
			// optString with no default gives an empty string when type is missing.
			this.type = jo.optString("type");
			this.action = jo.optString("action", null);
			this.params = jo.optString("params", null);
		} catch (Exception e) {
		}
	}
}
