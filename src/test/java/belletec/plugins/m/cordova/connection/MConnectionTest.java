/*
 * Drives the MConnection plugin's connection action against a local HTTP server that echoes back
 * the method, URI and body. The handler runs on the server's own thread, so the fields it shares
 * with the tests are volatile. Through them a test shapes the reply (status, delay, a latch that
 * holds the answer) and reads what the request carried. The arguments are url, mode and data as
 * JSON text, then optional numbers, the third of which sets the read timeout. An OK result is JSON
 * with code, message and, on success, content.
 */
package belletec.plugins.m.cordova.connection;

import static org.junit.Assert.*;

import belletec.plugins.PluginHost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MConnectionTest {
	PluginHost host;
	HttpServer server;
	/**
	 * method and body stay null until a request arrives; the argument-error test relies on that.
	 */
	volatile String method, body;
	volatile int status = 200;
	volatile long delay = 0;
	/**
	 * A count of zero lets answers through at once. Tests that need a request held replace it with
	 * a count of one and count it down later.
	 */
	volatile CountDownLatch gate = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		host = new PluginHost();
		server = PluginHost.server(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					method = ex.getRequestMethod();
					body = new String(PluginHost.readAll(ex.getRequestBody()), "UTF-8");
					Thread.sleep(delay);
					gate.await(10, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
				// For GET /page?x=1 with no body the echo is "GET /page?x=1 ", which lets tests
				// see what reached the server.
				byte[] answer = (method + " " + ex.getRequestURI() + " " + body).getBytes("UTF-8");
				ex.sendResponseHeaders(status, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	JSONObject connect(Object... args) throws Exception {
		PluginResult r = host.run("MConnection", "connection", args);
		// Network and server failures also come back under OK status, with their own code inside
		// the JSON.
		assertEquals(PluginResult.Status.OK.ordinal(), r.getStatus());
		return new JSONObject(r.getMessage());
	}

	@Test
	public void getAnswersCodeMessageAndContentOfThePage() throws Exception {
		JSONObject r = connect(PluginHost.url(server, "/page?x=1"), "get", "");
		assertEquals(200, r.getInt("code"));
		assertEquals("OK", r.getString("message"));
		assertEquals("GET /page?x=1 ", r.getString("content"));
	}

	@Test
	public void postSendsTheDataAsFormFields() throws Exception {
		JSONObject r = connect(PluginHost.url(server, "/form"), "POST", "{\"name\":\"张三\",\"n\":2}");
		assertEquals(200, r.getInt("code"));
		assertEquals("POST", method);
		assertTrue(body, body.contains("n=2"));
		// The non-ASCII value is accepted either percent-encoded as UTF-8 or raw.
		assertTrue(body, body.contains("name=%E5%BC%A0%E4%B8%89") || body.contains("name=张三"));
		assertEquals("POST /form " + body, r.getString("content"));
	}

	@Test
	public void readTimeoutComesFromTheArguments() throws Exception {
		delay = 1500;
		// Only the third number is non-zero; with the server holding its answer for 1500 ms the
		// read times out, giving code -5 and no content.
		JSONObject r = connect(PluginHost.url(server, "/slow"), "GET", "", 0, 0, 1);
		assertEquals(-5, r.getInt("code"));
		assertFalse(r.has("content"));
	}

	@Test
	public void badArgumentsAnswerTheirErrors() throws Exception {
		String url = PluginHost.url(server, "/");
		// Argument errors come back as plain string messages, and no request reaches the server.
		assertEquals("url is not http or https", host.run("MConnection", "connection", "ftp://127.0.0.1/", "GET", "").getStrMessage());
		assertEquals("data is wrong", host.run("MConnection", "connection", url, "POST", "[1,").getStrMessage());
		assertEquals("mode is not GET or POST", host.run("MConnection", "connection", url, "PUT", "").getStrMessage());
		assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), host.run("MConnection", "other").getStatus());
		assertNull(method);
	}

	@Test
	public void refusedConnectionAnswersTheNetworkErrorCode() throws Exception {
		String url = PluginHost.url(server, "/");
		// Stopping the server first makes the connection fail, which answers code -1.
		server.stop(0);
		assertEquals(-1, connect(url, "GET", "").getInt("code"));
	}

	@Test
	public void spinnerIsShownDuringTheCallAndClosedAfterIt() throws Exception {
		MConnection plugin = host.plugin("MConnection");
		// The latch holds the server's answer so the spinner can be seen while the request is
		// pending.
		gate = new CountDownLatch(1);
		PluginHost.Call call = host.exec("MConnection", "connection", PluginHost.url(server, "/"), "GET", "");
		PluginHost.idle();
		assertTrue(plugin.dialogLoading.isShowing());
		gate.countDown();
		call.result();
		// The spinner closes through the main looper, so it is polled rather than checked once.
		PluginHost.until(() -> !plugin.dialogLoading.isShowing());
	}

	@Test
	public void aSecondCallWhileTheFirstRunsLeavesEachItsOwnRequestAndAnswer() throws Exception {
		gate = new CountDownLatch(1);
		PluginHost.Call first = host.exec("MConnection", "connection", PluginHost.url(server, "/one"), "GET", "");
		// The second call starts only after the first request has reached the server, so both are
		// in flight together.
		PluginHost.until(() -> "GET".equals(method));
		PluginHost.Call second = host.exec("MConnection", "connection", PluginHost.url(server, "/two"), "POST", "{\"n\":1}");
		gate.countDown();
		assertEquals("GET /one ", new JSONObject(first.result().getMessage()).getString("content"));
		assertEquals("POST /two n=1", new JSONObject(second.result().getMessage()).getString("content"));
	}

	@Test
	public void emptyDataPostsNoFields() throws Exception {
		JSONObject r = connect(PluginHost.url(server, "/empty"), "POST", "");
		assertEquals(200, r.getInt("code"));
		assertEquals("", body);
	}

	@Test
	public void serverErrorStatusAnswersTheServerCodeWithoutContent() throws Exception {
		status = 500;
		JSONObject r = connect(PluginHost.url(server, "/fail"), "GET", "");
		// A 500 status maps to code -2 with the message "error : server" and no content.
		assertEquals(-2, r.getInt("code"));
		assertEquals("error : server", r.getString("message"));
		assertFalse(r.has("content"));
	}
}
