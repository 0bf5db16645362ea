/*
 * Chained builder that assembles an Intent and launches it. from, to, action and setPackageName
 * only store values; getIntent builds the Intent on first use, explicit from from and to or
 * implicit from action, and every putExtra, flag and data call goes through it. So those four must
 * be set before the first extra or flag, because later changes are not applied to an intent
 * already built. The start methods then launch an activity, an activity for a result, or a service
 * from the from context.
 */
package belletec.frame.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import belletec.frame.act.ActivityAnimUtil;
import belletec.frame.data.BaseObj;

import java.io.Serializable;

/**   
 * 类名称：Screen. 
 */

public class Screen {
	private Intent intent = null;
	private Context from;
	private Class<?> to;
	private String action, packageName;

	public Screen() {
	}

	public static Screen create() {
		return new Screen();
	}

	public Screen action(String action) {
		this.action = action;
		return this;
	}

	public Screen addFlag(int flags) {
		getIntent().addFlags(flags);
		return this;
	}

	public Screen from(Context from) {
		this.from = from;
		return this;
	}

	public Intent getIntent() {
		if (intent == null) {
			// An explicit target wins: when from and to are both set, the action is not used.
			if (from != null && to != null) {
				intent = new Intent(from, to);
			} else if (action != null) {
				if (intent == null)
					intent = new Intent(action);
				else
					intent.setAction(action);
			}
			if (packageName != null)
				intent.setPackage(packageName);
		}
		return intent;
	}

	public Screen intent(Intent intent) {
		// A supplied intent replaces any built one and skips lazy construction, so to, action and
		// packageName are then not applied; from is still needed to start it.
		this.intent = intent;
		return this;
	}

	public Screen putBean(BaseObj value) {
		// Stored under the key "bean", which the receiving screen reads from its extras.
		return putBean("bean", value);
	}

	public Screen putBean(String key, BaseObj value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, double value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, float value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, int value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, long value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, Bundle value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, Parcelable value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, Serializable value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, CharSequence value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, String value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, short value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen putExtra(String key, boolean value) {
		getIntent().putExtra(key, value);
		return this;
	}

	public Screen setData(Uri data) {
		getIntent().setData(data);
		return this;
	}

	public Screen setDataAndType(Uri data, String type) {
		getIntent().setDataAndType(data, type);
		return this;
	}

	public Screen setFlag(int flags) {
		getIntent().setFlags(flags);
		return this;
	}

	public Screen setPackageName(String packageName) {
		this.packageName = packageName;
		return this;
	}

	/**
	 * 开启Activity
	 */
	public void start() {
		// This works from any Context. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK added
		// through addFlag. The default enter animation applies only to activities.
		from.startActivity(getIntent());
		if (from instanceof Activity)
			ActivityAnimUtil.setAnimEnter((Activity) from, ActivityAnimUtil.DEFAULT);
	}

	/**
	 * 开启Activity
	 *
	 * @param ani 动画类型
	 */
	public void start(int ani) {
		// With this overload a non-Activity context starts nothing.
		if (from instanceof Activity) {
			from.startActivity(getIntent());
			ActivityAnimUtil.setAnimEnter((Activity) from, ani);
		}
	}

	/**
	 * 开启Activity并带返回结果
	 *
	 * @param requestCode 请求码
	 */
	public void startForResult(int requestCode) {
		// Result requests need an Activity; from any other context this does nothing.
		if (from instanceof Activity)
			((Activity) from).startActivityForResult(getIntent(), requestCode);
	}

	public void startService() {
		// Uses the same intent, so to should name a Service class.
		from.startService(getIntent());
	}

	public Screen to(Class<?> to) {
		this.to = to;
		return this;
	}
}
