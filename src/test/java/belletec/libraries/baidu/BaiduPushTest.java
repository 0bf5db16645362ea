/*
 * Sends push broadcasts to the app's own receiver and inspects the notifications and intents that
 * result, through Robolectric shadows. push() idles the main looper so the receiver has run before
 * any assertion. clickIntent posts a MESSAGE and returns the saved intent behind the newest
 * notification's content PendingIntent. The type field in customContent chooses what a click
 * opens, and unknown or missing content falls back to the splash activity.
 */
package belletec.libraries.baidu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import belletec.libraries.baidu.push.BaiduPush;
import belletec.plugins.Plugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduPushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private static final String SPLASH = "com.calnolor.cpicmobile.ui.main.SplashActivity";

	private void push(String action, String message, String customContent) {
		// setPackage limits delivery to receivers in this app.
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
				.putExtra("message", message).putExtra("customContent", customContent));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification lastNotification() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		java.util.List<Notification> all = shadowOf(nm).getAllNotifications();
		// Takes the newest notification and throws if none was posted.
		return all.get(all.size() - 1);
	}

	private Intent clickIntent(String customContent) {
		push("com.baidu.android.pushservice.action.MESSAGE", "text", customContent);
		return shadowOf(lastNotification().contentIntent).getSavedIntent();
	}

	@Test
	public void appStartBindsAndStoresIds() {
		// The device id is set before the looper is idled, so the startup binding stores this
		// value.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		shadowOf(Looper.getMainLooper()).idle();
		String userId = Plugins.systemSP.getString("userId", null);
		assertNotNull(userId);
		assertNotNull(Plugins.systemSP.getString("channelId", null));
		assertEquals("860000000000001", Plugins.systemSP.getString("deviceId", null));

		BaiduPush.onDestroy(app);
		// onDestroy sends an unbind request, checked as the most recent broadcast.
		Intent unbind = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("unbind", unbind.getStringExtra("method"));
		BaiduPush.onCreate(app, "key");
		shadowOf(Looper.getMainLooper()).idle();
		// Binding again after onCreate leaves the stored userId unchanged.
		assertEquals(userId, Plugins.systemSP.getString("userId", null));
	}

	@Test
	public void messageBecomesNotification() {
		// A JSON message supplies the title and description; type 3 opens the action URL with
		// ACTION_VIEW and copies params into extras.
		push("com.baidu.android.pushservice.action.MESSAGE", "{\"title\":\"保单提醒\",\"description\":\"明日到期\"}",
				"{\"type\":\"3\",\"action\":\"http://127.0.0.1/p\",\"params\":{\"no\":\"42\"}}");
		Notification n = lastNotification();
		assertEquals("保单提醒", shadowOf(n).getContentTitle());
		assertEquals("明日到期", shadowOf(n).getContentText());
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, click.getAction());
		assertEquals("http://127.0.0.1/p", click.getDataString());
		assertEquals("42", click.getStringExtra("no"));
	}

	@Test
	public void eachClickTypeBuildsItsIntent() {
		// Type 1 builds an explicit launcher intent for the named activity, and type 2 uses the
		// action string.
		Intent one = clickIntent("{\"type\":\"1\",\"action\":\"" + SPLASH + "\"}");
		assertEquals(SPLASH, one.getComponent().getClassName());
		assertTrue(one.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertEquals("a.OPEN", clickIntent("{\"type\":\"2\",\"action\":\"a.OPEN\"}").getAction());
		Intent four = clickIntent("{\"type\":\"4\",\"action\":\"a.SYNC\"}");
		// Type 4 wraps a service intent limited to the app's package.
		assertTrue(shadowOf(lastNotification().contentIntent).isServiceIntent());
		assertEquals(app.getPackageName(), four.getPackage());
		Intent byDefault = clickIntent("{\"action\":\"x\"}");
		assertEquals(SPLASH, byDefault.getComponent().getClassName());
		// Without a type, the click opens the splash activity and flags that it came from a
		// notification.
		assertTrue(byDefault.getBooleanExtra("isNotificationClicked", false));
	}

	@Test
	public void unknownTypeOrMissingCustomContentOpensFirstActivity() {
		assertEquals(SPLASH, clickIntent("{\"type\":\"9\",\"action\":\"a.OPEN\"}").getComponent().getClassName());
		// With null customContent, the non-JSON message is used as the text and the title falls
		// back to the app name.
		assertEquals(SPLASH, clickIntent(null).getComponent().getClassName());
		assertEquals("text", shadowOf(lastNotification()).getContentText());
		assertEquals(app.getString(com.calnolor.cpicmobile.R.string.app_name), shadowOf(lastNotification()).getContentTitle());
	}

	@Test
	public void notificationClickOpensFirstActivity() {
		// A CLICK broadcast starts the splash activity directly, without posting a notification.
		push("com.baidu.android.pushservice.action.notification.CLICK", null, null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SPLASH, started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("isNotificationClicked", false));
	}
}
