/*
 * Builds an Android Toast through chained calls. with creates the builder, duration, LONG, SHORT
 * and text set fields and return the same builder, and build or show pass the stored context, text
 * and duration to Toast.makeText; duration starts short.
 */
package belletec.frame.toast;

import android.content.Context;
import android.widget.Toast;

/**   
 * 类名称：ToastBuild. 
 */

public class ToastBuild {
	private int duration = Toast.LENGTH_SHORT;
	private Context context = null;
	private CharSequence text;

	public ToastBuild(Context context) {
		this.context = context;
	}

	public Toast build() {
		return Toast.makeText(context, text, duration);
	}

	public ToastBuild duration(int duration) {
		this.duration = duration;
		return this;
	}

	public ToastBuild LONG() {
		this.duration = Toast.LENGTH_LONG;
		return this;
	}

	public ToastBuild SHORT() {
		this.duration = Toast.LENGTH_SHORT;
		return this;
	}

	public void show() {
		build().show();
	}

	public static ToastBuild with(Context context) {
		return new ToastBuild(context);
	}

	/**
	 * Resolves the string resource through the stored context, so the builder must have been
	 * created with a non-null context.
	 */
	public ToastBuild text(int id) {
		return text(context.getString(id));
	}

	public ToastBuild text(CharSequence text) {
		this.text = text;
		return this;
	}

}
