package belletec.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

/**
 * Runs plugin actions as Cordova does: the plugin instance comes from the running Cordova
 * activity's plugin manager (built from res/xml/config.xml), gets the action with its JSON
 * arguments and a CallbackContext, and the PluginResults sent to that context come back.
 */
public class PluginHost {

	/** The app's Cordova screen, whose plugin manager creates the plugins. */
	static final Class<? extends CordovaActivity> ACTIVITY = com.calnolor.cpicmobile.ui.main.MainActivity.class;

	public final CordovaActivity activity = Robolectric.buildActivity(ACTIVITY).setup().get();

	public CordovaWebView webView() throws Exception {
		Field appView = CordovaActivity.class.getDeclaredField("appView");
		appView.setAccessible(true);
		return (CordovaWebView) appView.get(activity);
	}

	@SuppressWarnings("unchecked")
	public <T extends CordovaPlugin> T plugin(String service) throws Exception {
		return (T) webView().pluginManager.getPlugin(service);
	}

	/** Starts the action; its results collect in the returned context. */
	public Call exec(String service, String action, Object... args) throws Exception {
		Call call = new Call(webView());
		try {
			// PluginManager.exec hands the plugin the raw JSON text of the arguments.
			if (!plugin(service).execute(action, new JSONArray(Arrays.asList(args)).toString(), call))
				call.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
		} catch (JSONException e) {
			call.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
		}
		return call;
	}

	/** Runs the action and waits for its first result. */
	public PluginResult run(String service, String action, Object... args) throws Exception {
		return exec(service, action, args).result();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds; fails after 10 s. */
	public static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			idle();
			if (condition.call())
				return;
			Thread.sleep(10);
		}
		throw new AssertionError("condition not reached");
	}

	public static class Call extends CallbackContext {
		final LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<PluginResult>();

		Call(CordovaWebView webView) {
			super("test", webView);
		}

		@Override
		public void sendPluginResult(PluginResult pluginResult) {
			results.add(pluginResult);
		}

		/** The next result, letting the main looper run (dialogs, handlers) while waiting. */
		public PluginResult result() throws InterruptedException {
			for (int i = 0; i < 3000; i++) {
				idle();
				PluginResult r = results.poll(10, TimeUnit.MILLISECONDS);
				if (r != null) {
					idle();
					return r;
				}
			}
			throw new AssertionError("no plugin result");
		}
	}

	/** A server on 127.0.0.1 with a free port; stop it after the test. */
	public static HttpServer server(HttpHandler handler) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	public static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
