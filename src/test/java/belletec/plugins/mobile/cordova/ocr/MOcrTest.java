/*
 * Tests the MOcr plugin's "ocr" action against a local HTTP server that records the upload body
 * and holds its reply on a latch, so the loading dialog can be checked while the request is still
 * pending. Mode 0 uploads a file named relative to the image folder. Mode 1 decodes a Base64
 * picture, saves it as ocr.jpg in the cache and uploads that. A path outside the folder, a missing
 * file, an unknown mode or data that is not a picture each return an error message, and none of
 * them reaches the server.
 */
package belletec.plugins.mobile.cordova.ocr;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.util.Base64;

import belletec.plugins.PluginHost;
import belletec.plugins.Plugins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MOcrTest {
	PluginHost host;
	HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence volatile. The body
	 * is decoded as ISO-8859-1 so that each byte becomes exactly one char, which lets raw JPEG
	 * bytes be matched as a substring later.
	 */
	volatile String upload;
	/**
	 * The handler waits on this latch before it answers. If nothing counts it down within 10 s,
	 * the await simply returns and the response is sent anyway.
	 */
	final CountDownLatch gate = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		host = new PluginHost();
		server = PluginHost.server(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					upload = new String(PluginHost.readAll(ex.getRequestBody()), "ISO-8859-1");
					gate.await(10, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
				// The plugin returns this fixed body as the "content" field of its JSON result.
				byte[] answer = "recognised".getBytes("UTF-8");
				ex.sendResponseHeaders(200, answer.length);
				ex.getResponseBody().write(answer);
				ex.close();
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Parent folders are created first, so a nested path such as card/id.jpg can be written.
	 */
	static void write(String path, String text) throws Exception {
		new File(path).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void mode0UploadsTheFileOfTheImageFolderAsUpfileUnderTheSpinner() throws Exception {
		write(Plugins.getImagePath() + "card/id.jpg", "front of the card");
		MOcr plugin = host.plugin("MOcr");
		PluginHost.Call call = host.exec("MOcr", "ocr", PluginHost.url(server, "/ocr"), 0, "card/id.jpg");
		// Idling the main looper lets the plugin show its dialog before the assertion runs.
		PluginHost.idle();
		assertTrue(plugin.dialogLoading.isShowing());
		// The server is released only after the spinner check, so that check happens while the
		// upload is still in flight.
		gate.countDown();
		PluginResult r = call.result();
		// The dialog may close after the result has been delivered, so the test polls for it.
		PluginHost.until(() -> !plugin.dialogLoading.isShowing());
		JSONObject answer = new JSONObject(r.getMessage());
		assertEquals(200, answer.getInt("code"));
		assertEquals("recognised", answer.getString("content"));
		// Only the last path segment is sent as the multipart filename: id.jpg, not card/id.jpg.
		assertTrue(upload, upload.contains("name=\"upfile\"; filename=\"id.jpg\""));
		assertTrue(upload, upload.contains("front of the card"));
	}

	@Test
	public void mode1WritesTheBase64ImageToOcrJpgInTheCacheAndUploadsIt() throws Exception {
		// An 8x8 single-colour bitmap is encoded as PNG and then as unwrapped Base64.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// host.run returns the finished result, so the latch must already be open or the call
		// would wait out the server's 10 s.
		gate.countDown();
		PluginResult r = host.run("MOcr", "ocr", PluginHost.url(server, "/ocr"), 1,
				Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		assertEquals(200, new JSONObject(r.getMessage()).getInt("code"));
		File jpg = new File(Plugins.getCachePath() + "/ocr.jpg");
		byte[] bytes = PluginHost.readAll(new java.io.FileInputStream(jpg));
		// The bytes 0xFF 0xD8 are the JPEG start-of-image marker, which shows the PNG input was
		// re-encoded as JPEG before it was saved.
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertTrue(upload.contains("name=\"upfile\"; filename=\"ocr.jpg\""));
		// The whole saved file appears byte for byte in the captured body, through the ISO-8859-1
		// mapping.
		assertTrue(upload.contains(new String(bytes, "ISO-8859-1")));
	}

	@Test
	public void fileOutsideTheImageFolderOrMissingAndOtherModesAnswerTheirErrors() throws Exception {
		// The file exists, but it lies outside the image folder. The "../" path must be refused
		// with the same message as a missing file.
		write(Plugins.getRootPath() + "secret.jpg", "not a picture of the folder");
		String url = PluginHost.url(server, "/ocr");
		assertEquals("file is not exists", host.run("MOcr", "ocr", url, 0, "../secret.jpg").getStrMessage());
		assertEquals("file is not exists", host.run("MOcr", "ocr", url, 0, "none.jpg").getStrMessage());
		assertEquals("mode is not 0 or 1", host.run("MOcr", "ocr", url, 2, "x").getStrMessage());
		String notAPicture = Base64.encodeToString("no picture".getBytes("UTF-8"), Base64.NO_WRAP);
		// The input is valid Base64 but decodes to text rather than an image, and it is reported
		// as a missing file.
		assertEquals("file is not exists", host.run("MOcr", "ocr", url, 1, notAPicture).getStrMessage());
		// A null body proves that none of the four calls sent a request.
		assertNull(upload);
	}
}
