/*
 * Turns a pushed message into a system notification and builds the intent that a tap launches. The
 * message type picks the target: "1" opens a named activity class, "2" starts an activity by
 * action, "3" views a URI, "4" starts a service in this package. Any other type opens the first
 * activity recorded in Lib. A JSON params string is copied into the intent as string extras, and
 * each notification gets a new id from a shared counter.
 */
package belletec.libraries.baidu.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import belletec.libraries.Lib;
import belletec.libraries.baidu.db.BaiduMessage;

import java.util.Iterator;

import org.json.JSONObject;

public class BaiduNotification {
	private static Intent createComponentIntent(Context context, String action,
			String params) {
		// Here action is a class name resolved inside this app's package; the launcher category
		// and flags let a tap bring the app's task forward as the launcher icon would.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName(context, action));
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent = putParams(intent, params);
		return intent;
	}

	private static Intent createActionIntent(Context context, String action,
			String params) {
		Intent intent = new Intent(action);
		// CLEAR_TOP with SINGLE_TOP reuses a running instance of the target activity and delivers
		// the intent to it, instead of piling another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent = putParams(intent, params);
		return intent;
	}

	private static Intent createViewIntent(Context context, String action,
			String params) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent = putParams(intent, params);
		return intent;
	}

	private static Intent createServiceIntent(Context context, String action,
			String params) {
		Intent intent = new Intent(action);
		// Limiting the intent to this package keeps the implicit service action from resolving to
		// another app's service.
		intent.setPackage(context.getPackageName());
		intent = putParams(intent, params);
		return intent;
	}

	/**
	 * Returns null until Lib holds both a context and the first activity name; the extra lets that
	 * activity tell a notification launch from a normal one.
	 */
	public static Intent createIntentDefault() {
		Intent intent = null;
		if (Lib.context != null && Lib.firstActivityName != null) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.putExtra("isNotificationClicked", true);
			intent.setComponent(new ComponentName(Lib.context,
					Lib.firstActivityName));
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		return intent;
	}

	@SuppressLint("NewApi")
	public static Notification createNotification(Context context, int id,
			BaiduMessage msg) {
		Notification notification = null;
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(context.getApplicationContext().getApplicationInfo().icon);
		// A missing or empty title falls back to the application's label.
		if (msg.title == null || msg.title.equals("")) {
			builder.setContentTitle(context.getApplicationContext().getApplicationInfo()
					.loadLabel(context.getPackageManager()));
		} else {
			builder.setContentTitle(msg.title);
		}
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentText(msg.message);
		// The big text style, available from Jelly Bean, shows the whole message when the
		// notification is expanded; older releases use getNotification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Notification.BigTextStyle bts = new Notification.BigTextStyle();
			bts.bigText(msg.message);
			builder.setStyle(bts);
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}
		// May be null when the default target is not set, and then tapping the notification starts
		// nothing.
		notification.contentIntent = createPendingIntent(context, id, msg);
		return notification;
	}

	/**
	 * The notification id doubles as the request code, which keeps each notification's
	 * PendingIntent separate, so FLAG_UPDATE_CURRENT refreshes extras only for the same id.
	 */
	private static PendingIntent createPendingIntent(Context context, int id,
			BaiduMessage msg) {
		PendingIntent pendingIntent = null;
		if (msg.type.equals("1")) {
			pendingIntent = PendingIntent
					.getActivity(
							context,
							id,
							createComponentIntent(context, msg.action,
									msg.params),
							PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (msg.type.equals("2")) {
			pendingIntent = PendingIntent
					.getActivity(
							context,
							id,
							createActionIntent(context, msg.action,
									msg.params),
							PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (msg.type.equals("3")) {
			pendingIntent = PendingIntent
					.getActivity(
							context,
							id,
							createViewIntent(context, msg.action,
									msg.params),
							PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (msg.type.equals("4")) {
			pendingIntent = PendingIntent
					.getService(
							context,
							id,
							createServiceIntent(context, msg.action,
									msg.params),
							PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			Intent intent = createIntentDefault();
			if (intent != null) {
				pendingIntent = PendingIntent.getActivity(context, id, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}
		return pendingIntent;
	}

	/**
	 * Ids start at 18296 and rise by one per notification, so each new message adds a notification
	 * rather than replacing the last one.
	 */
	private static int _id = 18296;

	private static int getMsgId() {
		return _id++;
	}

	public static void notif(Context context, BaiduMessage msg) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		int id = getMsgId();
		notificationManager.notify(id,
				createNotification(context, id, msg));
	}

	/**
	 * For example, params {"page":"news","id":7} adds the extras page="news" and id="7", since
	 * getString turns values into strings. Invalid JSON leaves the intent without extras.
	 */
	private static Intent putParams(Intent intent, String params) {
		if (params != null && !params.equals("")) {
			try {
				JSONObject jo = new JSONObject(params);
				Iterator<String> keys = jo.keys();
				String key;
				while (keys.hasNext()) {
					key = keys.next();
					intent.putExtra(key, jo.getString(key));
				}
			} catch (Exception e) {
			}
		}
		return intent;
	}
}
