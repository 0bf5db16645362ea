/*
 * Static helpers start activities and then apply an enter transition through
 * ActivityAnimUtil.setAnimEnter. The toActivity overloads fill in an empty Bundle, the DEFAULT
 * animation and FLAG_ACTIVITY_NEW_TASK until the Intent form starts the activity.
 * toActivityForResult does the same with startActivityForResult and adds no flags. showSetupIntent
 * views a file path with the package-archive MIME type.
 */
package belletec.frame.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class ActivityUtil {

	/**
	 * Builds a file Uri from the path. FLAG_ACTIVITY_NEW_TASK lets the call work from a
	 * non-activity Context.
	 */
	public static void showSetupIntent(Context context, String fileDownLoadPath) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileDownLoadPath)),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static void toActivity(Activity act, Intent intent, int animType) {
		// The transition call must follow startActivity, because overridePendingTransition applies
		// to the transition just requested.
		act.startActivity(intent);
		ActivityAnimUtil.setAnimEnter(act, animType);
	}

	public static void toActivity(Activity act, Class<?> toClass) {
		Bundle bundle = new Bundle();
		toActivity(act, toClass, bundle);
	}

	public static void toActivity(Activity act, Class<?> toClass, int animType) {
		toActivity(act, toClass, new Bundle(), animType);
	}

	public static void toActivity(Activity act, Class<?> toClass, Bundle bundle) {
		toActivity(act, toClass, bundle, ActivityAnimUtil.DEFAULT);
	}

	public static void toActivity(Activity act, Class<?> toClass,
			Bundle bundle, int animType) {
		// Every toActivity overload without explicit flags ends here, so default launches carry
		// FLAG_ACTIVITY_NEW_TASK.
		toActivity(act, toClass, bundle, animType, Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void toActivity(Activity act, Class<?> toClass,
			Bundle bundle, int animType, int... flags) {
		Intent intent = new Intent(act, toClass);
		// Each flag is OR-ed into the intent. Giving no varargs yields an empty array, so no flags
		// are added. A null bundle simply skips putExtras.
		if (flags != null) {
			for (int i = 0; i < flags.length; i++) {
				intent.addFlags(flags[i]);
			}
		}
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		toActivity(act, intent, animType);
	}

	public static void toActivityForResult(Activity act, Intent intent, int animType, int requestCode) {
		act.startActivityForResult(intent, requestCode);
		ActivityAnimUtil.setAnimEnter(act, animType);
	}

	public static void toActivityForResult(Activity act, Class<?> toClass,
			int requestCode) {
		toActivityForResult(act, toClass, new Bundle(), ActivityAnimUtil.DEFAULT, requestCode);
	}

	public static void toActivityForResult(Activity act, Class<?> toClass,
			Bundle bundle, int requestCode) {

		toActivityForResult(act, toClass, bundle, ActivityAnimUtil.DEFAULT, requestCode);
	}

	/**
	 * No launch flags are added on the result path, and the bundle goes straight into the intent's
	 * extras.
	 */
	public static void toActivityForResult(Activity act, Class<?> toClass,
			Bundle bundle, int animType, int requestCode) {
		Intent intent = new Intent(act, toClass);
		intent.putExtras(bundle);

		toActivityForResult(act, intent, animType, requestCode);
	}

}
