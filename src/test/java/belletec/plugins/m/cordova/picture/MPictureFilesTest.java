/*
 * Exercises the MPicture actions that work on files under the plugin's image root: zipping,
 * multipart upload, deletion and scanning. Each test starts from a docs folder holding a JPEG, a
 * PNG and an empty text file. A local server records the upload's content type and body and
 * answers a fixed UTF-8 text, gzip-encoded when asked. Paths given to the actions are relative to
 * the image root, and the tests check that paths climbing out of it are refused. The latch holds
 * the server's answer until a test has seen the progress dialog.
 */
package belletec.plugins.m.cordova.picture;

import static org.junit.Assert.*;

import android.graphics.Color;

import belletec.plugins.PluginHost;
import belletec.plugins.Plugins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The picture actions on the files of the image root: zip, upload, delete, scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MPictureFilesTest {
	PluginHost host;
	MPicture plugin;
	String root;
	HttpServer server;
	volatile String contentType, upload;
	volatile boolean gzip = false;
	/**
	 * There is one latch per test; once it is counted down, every later request is answered at
	 * once.
	 */
	final CountDownLatch gate = new CountDownLatch(1);

	@Before
	public void setUp() throws Exception {
		host = new PluginHost();
		plugin = host.plugin("MPicture");
		root = Plugins.getImagePath();
		// MPictureTest.picture draws a 40 x 30 image, half red and half blue.
		MPictureTest.picture(root + "docs/a.jpg", 40, 30, Color.RED, Color.BLUE);
		MPictureTest.picture(root + "docs/b.png", 40, 30, Color.RED, Color.BLUE);
		new File(root + "docs/c.txt").createNewFile();
		server = PluginHost.server(new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				try {
					contentType = ex.getRequestHeaders().getFirst("Content-Type");
					// ISO-8859-1 maps each byte to one char, so the file's raw bytes can be
					// searched for in this text.
					upload = new String(PluginHost.readAll(ex.getRequestBody()), "ISO-8859-1");
					gate.await(10, TimeUnit.SECONDS);
				} catch (Exception e) {
				}
				byte[] answer = "已保存".getBytes("UTF-8");
				if (gzip) {
					ByteArrayOutputStream zipped = new ByteArrayOutputStream();
					GZIPOutputStream out = new GZIPOutputStream(zipped);
					out.write(answer);
					out.close();
					answer = zipped.toByteArray();
					ex.getResponseHeaders().set("Content-Encoding", "gzip");
				}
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

	PluginResult run(String action, Object... args) throws Exception {
		return host.run("MPicture", action, args);
	}

	/**
	 * The entries are sorted because their order is not under test.
	 */
	static List<String> entries(File zip) throws Exception {
		ZipFile z = new ZipFile(zip);
		List<String> names = new ArrayList<String>();
		for (ZipEntry e : Collections.list(z.entries()))
			names.add(e.getName());
		z.close();
		Collections.sort(names);
		return names;
	}

	@Test
	public void zipDirAndZipPicturesZipThePicturesAndAnswerTheZip() throws Exception {
		JSONObject zip = new JSONObject(run("zipDir", "docs", "all").getMessage());
		// filePath is relative to the image root, and fileSize equals the zip's length on disk.
		assertEquals("docs/all.zip", zip.getString("filePath"));
		assertEquals(new File(root + "docs/all.zip").length(), zip.getLong("fileSize"));
		// The text file is left out; only the pictures are zipped.
		assertEquals("[a.jpg, b.png]", entries(new File(root + "docs/all.zip")).toString());
		// The loading dialog closes through the main looper, so the test waits for it before the
		// next action.
		PluginHost.until(() -> !plugin.dialogLoading.isShowing());

		// zipPictures takes a folder, a zip name and a list of names; c.txt is skipped as it is
		// not a picture.
		zip = new JSONObject(run("zipPictures", "docs", "one.zip", "b.png,c.txt").getMessage());
		assertEquals("docs/one.zip", zip.getString("filePath"));
		assertEquals("[b.png]", entries(new File(root + "docs/one.zip")).toString());

		assertEquals("zipdir is empty", run("zipDir", "").getStrMessage());
		new File(root + "nothing").mkdirs();
		// A folder with no pictures, like a list holding only non-pictures, answers "zip file is
		// empty".
		assertEquals("zip file is empty", run("zipDir", "nothing").getStrMessage());
		assertEquals("filenames is empty", run("zipPictures", "docs", "x", "").getStrMessage());
		assertEquals("zip file is empty", run("zipPictures", "docs", "x", "c.txt").getStrMessage());
	}

	@Test
	public void uploadFilePostsTheFileAndFieldsUnderTheProgressDialogAndAnswersTheServer() throws Exception {
		File file = new File(root + "docs/a.jpg");
		PluginHost.Call call = host.exec("MPicture", "uploadFile", "docs/a.jpg", PluginHost.url(server, "/up"),
				"image/jpeg", "{\"user\":\"u1\"}");
		// The latch keeps the server from answering, so the progress dialog stays up until the
		// test has seen it.
		PluginHost.until(() -> plugin.dialogProgress.isShowing());
		gate.countDown();
		PluginResult r = call.result();
		assertEquals(PluginResult.Status.OK.ordinal(), r.getStatus());
		JSONObject answer = new JSONObject(r.getMessage());
		assertEquals(200, answer.getInt("responseCode"));
		assertEquals("已保存", answer.getString("response"));
		assertEquals(file.length(), answer.getLong("bytesSent"));
		assertEquals("multipart/form-data; boundary=+++++", contentType);
		// Each JSON field becomes its own form part, alongside the file part.
		assertTrue(upload.contains("name=\"user\"\r\n\r\nu1\r\n"));
		assertTrue(upload.contains("name=\"file\"; filename=\"a.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"));
		// The whole file content appears in the body, byte for byte.
		assertTrue(upload.contains(new String(PluginHost.readAll(new java.io.FileInputStream(file)), "ISO-8859-1")));
		PluginHost.until(() -> !plugin.dialogProgress.isShowing());
		// A finished upload leaves nothing behind in activeRequests.
		assertTrue(MPicture.activeRequests.isEmpty());

		// A non-http target fails before any request is made, giving IO_EXCEPTION status with code
		// INVALID_URL_ERR and http_status 0.
		r = run("uploadFile", "docs/a.jpg", "ftp://127.0.0.1/up", "image/jpeg");
		assertEquals(PluginResult.Status.IO_EXCEPTION.ordinal(), r.getStatus());
		JSONObject error = new JSONObject(r.getMessage());
		assertEquals(MPicture.INVALID_URL_ERR, error.getInt("code"));
		assertEquals(0, error.getInt("http_status"));
	}

	@Test
	public void gzipEncodedServerAnswerComesBackDecoded() throws Exception {
		// The latch is counted down first, so the server answers at once.
		gzip = true;
		gate.countDown();
		PluginResult r = run("uploadFile", "docs/b.png", PluginHost.url(server, "/up"), "image/png", "");
		// The gzip body is inflated before it is answered, so the text matches the original.
		assertEquals("已保存", new JSONObject(r.getMessage()).getString("response"));
	}

	@Test
	public void deleteFileRemovesTheFileOrFolderInsideTheRootOnly() throws Exception {
		assertEquals("docs/a.jpg", run("deleteFile", "docs", "a.jpg").getStrMessage());
		assertFalse(new File(root + "docs/a.jpg").exists());
		MPictureTest.picture(root + "trip/day1/x.jpg", 4, 4, Color.RED, Color.RED);
		// An empty name deletes the whole folder with its subfolders, and the answer is the folder
		// path with a trailing slash.
		assertEquals("trip/", run("deleteFile", "trip", "").getStrMessage());
		assertFalse(new File(root + "trip").exists());
		File outside = new File(Plugins.getRootPath() + "keep.txt");
		outside.createNewFile();
		// ".." would reach the root path outside the image root; the action refuses it and the
		// file stays.
		assertEquals("file path is invalid", run("deleteFile", "..", "keep.txt").getStrMessage());
		assertTrue(outside.exists());
	}

	@Test
	public void scanPictureAndScanPictureDirAnswerPictureObjectsOfJpgAndPngOnly() throws Exception {
		// A first argument of 1 makes the picture object carry the file as base64.
		JSONArray one = new JSONArray(run("scanPicture", 1, "docs", "a.jpg").getMessage());
		assertEquals("docs/a.jpg", one.getJSONObject(0).getString("filePath"));
		assertTrue(one.getJSONObject(0).getString("base64").startsWith("/9j/"));
		// Files that are not pictures are answered as missing.
		assertEquals("file not exists!", run("scanPicture", 0, "docs", "c.txt").getStrMessage());

		// With 0 as the first argument no object has base64, and the text file is not listed.
		JSONArray dir = new JSONArray(run("scanPictureDir", 0, "docs").getMessage());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < dir.length(); i++) {
			names.add(dir.getJSONObject(i).getString("fileName"));
			assertFalse(dir.getJSONObject(i).has("base64"));
		}
		Collections.sort(names);
		assertEquals("[a.jpg, b.png]", names.toString());
		PluginHost.until(() -> !plugin.dialogLoading.isShowing());
	}

	@Test
	public void emptyAndMissingPathsAnswerTheirErrors() throws Exception {
		assertEquals("file is empty", run("scanPicture", 0, "docs", "").getStrMessage());
		assertEquals("file not exists!", run("scanPicture", 0, "docs", "none.jpg").getStrMessage());
		assertEquals("filedir is empty", run("scanPictureDir", 0, "").getStrMessage());
		// A missing folder answers an empty array, not an error.
		assertEquals("[]", run("scanPictureDir", 0, "none").getMessage());
		assertEquals("file is empty", run("deleteFile", "", "").getStrMessage());
		assertEquals("file is empty", run("openPicture", "docs", "").getStrMessage());
		assertEquals("file is empty", run("editPicture", "docs", "").getStrMessage());
		String url = PluginHost.url(server, "/up");
		assertEquals("source is empty", run("uploadFile", "", url, "image/jpeg").getStrMessage());
		assertEquals("target is empty", run("uploadFile", "docs/a.jpg", "", "image/jpeg").getStrMessage());
		assertEquals("mimeType is empty", run("uploadFile", "docs/a.jpg", url, "").getStrMessage());
		// A missing source file is reported by its full path under the root.
		assertEquals(root + "none.jpg is io error", run("uploadFile", "none.jpg", url, "image/jpeg").getStrMessage());
		new File(Plugins.getRootPath() + "keep.txt").createNewFile();
		assertEquals("file path is invalid", run("uploadFile", "../keep.txt", url, "image/jpeg").getStrMessage());
		// None of the failed uploads reached the server.
		assertNull(upload);
	}
}
