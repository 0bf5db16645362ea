/*
 * Runs the MPicture flows that leave the Cordova screen: the source chooser, the camera, the album
 * activity, the viewer and the editor. Each test starts the action, takes the launched intent from
 * the activity's shadow and plays the other side, such as writing the camera file or building and
 * clicking the album or editor. It then hands the result back with receiveResult and reads the
 * plugin's answer. A fake media provider supplies the album's list of pictures and the file URI a
 * scan answers. Helpers draw two-colour images, read a view's scale and send pinch gestures.
 */
package belletec.plugins.m.cordova.picture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import belletec.plugins.PluginHost;
import belletec.plugins.Plugins;
import belletec.plugins.RES;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The picture flows that go through other screens: chooser, camera, album, viewer, editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MPictureTest {
	PluginHost host;
	MPicture plugin;
	/**
	 * The shadow records the intents the Cordova activity starts and delivers results back to it.
	 */
	ShadowActivity cordova;
	String root;

	@Before
	public void setUp() throws Exception {
		host = new PluginHost();
		plugin = host.plugin("MPicture");
		cordova = shadowOf(host.activity);
		root = Plugins.getImagePath();
		// The fake provider is registered under the media store's authority, so media queries and
		// calls made by the plugin and the album reach it.
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** A JPEG of w x h, left half `left`, right half `right`. */
	static File picture(String path, int w, int h, int left, int right) throws Exception {
		// Pixels with x below w / 2 take left and the rest take right; for w = 40 the split falls
		// at x = 20.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, x < w / 2 ? left : right);
		File f = new File(path);
		// Parent folders are created so that any path under the image root can be used directly.
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		// The extension picks the format: .png writes a PNG, and anything else a JPEG at quality
		// 90.
		b.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	static JSONObject first(PluginResult r) throws Exception {
		// The message is passed to the assert, so a failed status shows the plugin's error.
		assertEquals(r.getMessage(), PluginResult.Status.OK.ordinal(), r.getStatus());
		return new JSONArray(r.getMessage()).getJSONObject(0);
	}

	View chooserButton(String id) {
		// Chooser buttons are looked up by resource name through RES.
		return plugin.selectPicDialog.findViewById(RES.id(id));
	}

	@Test
	public void takePictureShowsTheChooserWhoseButtonsLeadToCameraAndAlbumAndCancel() throws Exception {
		// The last argument, 3, reaches the album as its maxdcim extra.
		host.exec("MPicture", "takePicture", 0, "", "", 3);
		assertTrue(plugin.selectPicDialog.isShowing());
		chooserButton("btn_take_photo").performClick();
		// Taking a photo closes the chooser and starts the camera for a result.
		assertFalse(plugin.selectPicDialog.isShowing());
		assertEquals("android.media.action.IMAGE_CAPTURE", cordova.getNextStartedActivityForResult().intent.getAction());

		host.exec("MPicture", "takePicture", 0, "", "", 3);
		chooserButton("btn_pick_photo").performClick();
		Intent album = cordova.getNextStartedActivityForResult().intent;
		assertEquals(MPictureAlbumActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(3, album.getIntExtra("maxdcim", 0));

		PluginHost.Call call = host.exec("MPicture", "takePicture", 0, "", "", 3);
		chooserButton("btn_cancel").performClick();
		// Cancel answers the call with this message instead of leaving it open.
		assertEquals("Select cancelled.", call.result().getStrMessage());
		assertFalse(plugin.selectPicDialog.isShowing());
	}

	@Test
	public void cameraPictureIsRotatedScaledWatermarkedSavedCopiedToDcimAndAnswered() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		// Folder shots and name front decide the saved path checked below, and the two 800s bound
		// the picture's size.
		PluginHost.Call call = host.exec("MPicture", "takeCameraPicture", 1, "shots", "front", 1, 800, 800, 90,
				"2024-01-01\nCPIC", 1);
		ShadowActivity.IntentForResult camera = cordova.getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera writes its picture to EXTRA_OUTPUT, taken sideways (EXIF: rotate 90).
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A 1600 x 1200 picture tagged rotate-90 is 1200 x 1600 upright; fitting it into 800 x 800
		// gives 600 x 800, the size the saved file holds.
		picture(output.getPath(), 1600, 1200, Color.BLACK, Color.BLACK);
		ExifInterface exif = new ExifInterface(output.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		cordova.receiveResult(camera.intent, Activity.RESULT_OK, null);

		JSONObject p = first(call.result());
		File saved = new File(root + "shots/front.jpg");
		assertEquals("shots/front.jpg", p.getString("filePath"));
		assertEquals("front.jpg", p.getString("fileName"));
		assertEquals(saved.length(), p.getLong("fileSize"));
		assertEquals("image/jpg", p.getString("type"));
		byte[] base64 = Base64.decode(p.getString("base64"), Base64.DEFAULT);
		assertEquals(600, BitmapFactory.decodeByteArray(base64, 0, base64.length).getWidth());
		Bitmap b = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(600, b.getWidth());
		assertEquals(800, b.getHeight());
		// The bottom-left 200 x 60 corner of an all-black picture is scanned, so any pixel with
		// red above 128 comes from the watermark.
		int bright = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 740; y < 800; y++)
				bright += Color.red(b.getPixel(x, y)) > 128 ? 1 : 0;
		assertTrue("watermark drawn", bright > 20);
		// Exactly one copy lands in DCIM/MPicture.
		assertEquals(1, new File(dcim, "MPicture").list().length);
		PluginHost.until(() -> !plugin.dialogLoading.isShowing());
	}

	/** The camera flow on the same noisy picture; answers the saved file's size. */
	long shoot(Object quality) throws Exception {
		// Quality is the seventh argument, and the empty name makes the plugin choose a numeric
		// file name.
		PluginHost.Call call = host.exec("MPicture", "takeCameraPicture", 0, "q", "", 1, -1, -1, quality);
		ShadowActivity.IntentForResult camera = cordova.getNextStartedActivityForResult();
		Bitmap noise = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// A fixed seed gives the same noise on every call; noise compresses poorly, so the file
		// size tracks the quality setting alone.
		java.util.Random random = new java.util.Random(7);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				noise.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
		FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		noise.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		cordova.receiveResult(camera.intent, Activity.RESULT_OK, null);
		JSONObject p = first(call.result());
		assertTrue(p.getString("fileName").matches("\\d+\\.jpg"));
		return p.getLong("fileSize");
	}

	@Test
	public void defaultAndClampedArguments() throws Exception {
		// Higher quality gives larger files: q10 < q80 < q100.
		long q80 = shoot(80), q10 = shoot(10), q100 = shoot(100);
		assertTrue(q10 < q80 && q80 < q100);
		// A null quality falls back to 80; 1 is raised to 10 and 500 lowered to 100, which the
		// equal sizes show.
		assertEquals(q80, shoot(JSONObject.NULL));
		assertEquals(q10, shoot(1));
		assertEquals(q100, shoot(500));
		host.exec("MPicture", "takeAlbumPicture", 0, "", "", 0);
		// A maximum count of 0 reaches the album as 1.
		assertEquals(1, cordova.getNextStartedActivityForResult().intent.getIntExtra("maxdcim", 0));
	}

	/**
	 * The media store as the platform and the album use it: a scan answers the file's own URI
	 * (Android 11+ converts the camera's file output through it), a query the _data of each picture.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Static so the test can set the list before the album queries; each row holds one value,
		 * the path, in the first projected column.
		 */
		static String[] paths = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths)
				cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public Bundle call(String method, String path, Bundle extras) {
			// The file URI under EXTRA_STREAM is answered whatever the method name is.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumListsTheFoldersPicturesAndTheTwoPickedAreProcessedAndAnswered() throws Exception {
		String trip = Environment.getExternalStorageDirectory() + "/Pictures/trip/";
		String home = Environment.getExternalStorageDirectory() + "/Pictures/home/";
		picture(trip + "a.jpg", 40, 30, Color.RED, Color.BLUE);
		picture(trip + "b.png", 40, 30, Color.RED, Color.BLUE);
		picture(trip + "c.jpg", 40, 30, Color.RED, Color.BLUE);
		new File(trip + "note.txt").createNewFile();
		picture(home + "d.jpg", 40, 30, Color.RED, Color.BLUE);
		// The provider lists a.jpg and c.jpg from trip and d.jpg from home; b.png and note.txt are
		// not in it.
		Media.paths = new String[] { trip + "a.jpg", trip + "c.jpg", home + "d.jpg" };

		PluginHost.Call call = host.exec("MPicture", "takeAlbumPicture", 0, "picked", "", 2);
		ShadowActivity.IntentForResult started = cordova.getNextStartedActivityForResult();
		MPictureAlbumActivity album = Robolectric.buildActivity(MPictureAlbumActivity.class, started.intent).setup().get();
		GridView grid = (GridView) album.findViewById(RES.id("m_picture_album_grid"));
		// There are three items, each a file name in the trip folder, as the picked paths built
		// from them show; the text file is not among them.
		assertEquals(3, grid.getCount());
		ArrayList<String> picked = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).findViewById(RES.id("id_item_select")).performClick();
			// The third click comes after two picks, so it hits the limit of 2: it is not added
			// and a toast is shown instead.
			if (i < 2)
				picked.add(trip + grid.getItemAtPosition(i));
		}
		assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
		album.findViewById(RES.id("m_picture_album_done")).performClick();
		Intent result = shadowOf(album).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		// The result carries the full paths of the picked pictures, in order, under "list".
		assertEquals(picked, result.getStringArrayListExtra("list"));

		cordova.receiveResult(started.intent, Activity.RESULT_OK, result);
		JSONArray answer = new JSONArray(call.result().getMessage());
		assertEquals(2, answer.length());
		for (int i = 0; i < 2; i++) {
			String name = new File(picked.get(i)).getName();
			assertEquals("picked/" + name, answer.getJSONObject(i).getString("filePath"));
			// The processed copies keep the 40-pixel width.
			assertEquals(40, BitmapFactory.decodeFile(root + "picked/" + name).getWidth());
		}
	}

	@Test
	public void openPictureShowsTheViewerThatZoomsAndGoesBack() throws Exception {
		picture(root + "view/a.jpg", 200, 100, Color.RED, Color.BLUE);
		assertEquals(PluginResult.Status.OK.ordinal(), host.run("MPicture", "openPicture", "view", "a.jpg").getStatus());
		// The viewer is started without asking for a result and gets the full path as an extra.
		Intent intent = cordova.getNextStartedActivity();
		assertEquals(root + "view/a.jpg", intent.getStringExtra("path"));
		MPictureActivity viewer = Robolectric.buildActivity(MPictureActivity.class, intent).setup().get();
		TouchImageView image = (TouchImageView) viewer.findViewById(RES.id("img"));
		assertEquals(200, image.getDrawable().getIntrinsicWidth());
		// The scale after the viewer has fitted the 200-wide picture to the view.
		float fitted = scale(image);
		// Spreading the fingers from 180 to 320 pixels apart should zoom in by more than 1.3
		// times.
		pinch(image, 180, 320);
		assertTrue(scale(image) > fitted * 1.3f);
		viewer.findViewById(RES.id("back")).performClick();
		assertTrue(viewer.isFinishing());
	}

	static float scale(TouchImageView image) {
		float[] v = new float[9];
		image.getImageMatrix().getValues(v);
		// getValues fills the matrix row by row, so index 0 is the x scale.
		return v[0];
	}

	/** Two fingers around the centre, moving from `from` to `to` pixels apart. */
	static void pinch(View view, int from, int to) {
		float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		// The second finger gets id 1, while the first keeps the default 0.
		ids[1].id = 1;
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_DOWN, 1, ids, cx, cy, from));
		// POINTER_DOWN with index 1 shifted into the action marks the second finger touching down.
		view.dispatchTouchEvent(event(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, cx, cy, from));
		for (int i = 1; i <= 10; i++)
			view.dispatchTouchEvent(event(t + i * 20, MotionEvent.ACTION_MOVE, 2, ids, cx, cy, from + (to - from) * i / 10));
		view.dispatchTouchEvent(event(t + 240, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, cx, cy, to));
		view.dispatchTouchEvent(event(t + 260, MotionEvent.ACTION_UP, 1, ids, cx, cy, to));
	}

	static MotionEvent event(long t, int action, int count, MotionEvent.PointerProperties[] ids, float cx, float cy, int apart) {
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// The fingers sit symmetrically about the centre on a horizontal line.
		at[0].x = cx - apart / 2f;
		at[1].x = cx + apart / 2f;
		at[0].y = at[1].y = cy;
		at[0].pressure = at[1].pressure = at[0].size = at[1].size = 1;
		return MotionEvent.obtain(t, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void editPictureRotatesAndDoneOverwritesTheFileAndBackCancels() throws Exception {
		File file = picture(root + "edit/e.jpg", 40, 20, Color.RED, Color.BLUE);
		PluginHost.Call call = host.exec("MPicture", "editPicture", "edit", "e.jpg", 0);
		ShadowActivity.IntentForResult started = cordova.getNextStartedActivityForResult();
		MPictureEditActivity editor = Robolectric.buildActivity(MPictureEditActivity.class, started.intent).setup().get();
		// Right, right, left leaves a single right turn.
		for (String button : Arrays.asList("roateRight", "roateRight", "roateLeft", "done"))
			editor.findViewById(RES.id(button)).performClick();
		assertTrue(editor.isFinishing());
		cordova.receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("edit/e.jpg", first(call.result()).getString("filePath"));
		// Turned right once: 20 x 40, the red left half now on top.
		Bitmap b = BitmapFactory.decodeFile(file.getPath());
		// A 40 x 20 picture turned right once is 20 x 40, with the red left half moved to the top,
		// so (10, 5) is red.
		assertEquals(20, b.getWidth());
		assertEquals(40, b.getHeight());
		assertTrue(Color.red(b.getPixel(10, 5)) > 200 && Color.blue(b.getPixel(10, 5)) < 60);

		call = host.exec("MPicture", "editPicture", "edit", "e.jpg", 0);
		started = cordova.getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(MPictureEditActivity.class, started.intent).setup().get();
		// Back finishes the editor with a result the plugin answers as cancelled, and the file is
		// left untouched.
		editor.findViewById(RES.id("back")).performClick();
		cordova.receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Edit cancelled.", call.result().getStrMessage());

		// the picture's place is taken by a folder: saving fails and is answered as such
		call = host.exec("MPicture", "editPicture", "edit", "e.jpg", 0);
		started = cordova.getNextStartedActivityForResult();
		editor = Robolectric.buildActivity(MPictureEditActivity.class, started.intent).setup().get();
		file.delete();
		// With a folder in the picture's place, saving fails and the editor finishes with result
		// code 3.
		new File(file, "x").mkdirs();
		editor.findViewById(RES.id("done")).performClick();
		assertEquals(3, shadowOf(editor).getResultCode());
		cordova.receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Did not complete!", call.result().getStrMessage());
	}
}
