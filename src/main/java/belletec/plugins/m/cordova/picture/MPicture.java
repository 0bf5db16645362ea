/*
 * Runs a Cordova plugin that serves JavaScript actions for pictures. Photos come from the camera
 * or an in-app album activity, are scaled, rotated and watermarked into JPEGs, and are reported
 * back as a JSON array. The plugin can also zip, upload, delete, scan, open and edit pictures.
 * execute parses the arguments into instance fields, then either starts an activity or hands a
 * task to the thread pool. onActivityResult routes activity results to worker tasks that call
 * processResultFromCamera or processResultFromAlbum. The loading and progress dialogs are driven
 * only by numeric message codes posted to handler. Each execute call overwrites callbackContext
 * and the args fields, so any later result goes to the most recent caller.
 */
package belletec.plugins.m.cordova.picture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import belletec.plugins.Plugins;
import belletec.plugins.RES;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.ExifHelper;
import org.apache.cordova.FileHelper;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MPicture extends CordovaPlugin {
	static final String TAG = MPicture.class.getSimpleName();
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the camera, album and edit results apart.
	 */
	private static final int CAMERA = 0;
	private static final int ALBUM = 1;
	private static final int EDIT_ACT = 2;
	/**
	 * Fixed file name in the plugin cache directory that the camera writes its capture to;
	 * takePicture deletes any leftover file of this name before each launch.
	 */
	private static final String TEMP_PIC = "Pic.jpg";
	/**
	 * Receives every success and error, including those sent from worker tasks, so a new execute
	 * call before an earlier result arrives changes where that result is delivered.
	 */
	CallbackContext callbackContext = null;
	/**
	 * Set by takePicture and read by processResultFromCamera, both for the EXIF orientation and
	 * for decoding the captured image.
	 */
	private Uri imageUri = null;
	PictureFileHelper mFileHelper = null;

	private Button btn_take_photo = null;
	private Button btn_pick_photo = null;
	private Button btn_cancel = null;
	Dialog selectPicDialog = null;
	
	/**
	 * A value of -1 or below means no scaling. getScaledBitmap swaps width and height to match the
	 * image orientation, and each OutOfMemoryError retry shrinks both by 20%, so changed values
	 * carry over to later pictures.
	 */
	private int targetWidth = -1;
	private int targetHeight = -1;
	/**
	 * JPEG compression quality, clamped to 10..100 in execute.
	 */
	private int quality = 80;
	private boolean correctOrientation = true;
	ProgressDialog dialogLoading = null;
	ProgressDialog dialogProgress = null;
	
	/**
	 * When this is 1, each PictureObject is built with its base64 flag set to true.
	 */
	int args_base64 = 0;
	private String args_filedir = "";
	private String args_filename = "";
	/**
	 * Passed to the album activity as the extra "maxdcim"; execute keeps it at 1 or more.
	 */
	private int args_maxdcim = 1;
	private String args_watermarkText = "";
	/**
	 * When this is 1, processResultFromCamera also writes a copy to DCIM/MPicture and registers it
	 * with the media store.
	 */
	private int args_saveToPhotoAlbum = 0;
	/**
	 * Zip name and absolute input paths filled by the zipDir and zipPictures actions before
	 * zipPicture starts ZipTask.
	 */
	String args_zipname = "";
	List<String> args_zippaths = null;

	/**
	 * Values placed in the "code" field of the error objects built by createFileTransferError.
	 */
	public static int FILE_NOT_FOUND_ERR = 1;
	public static int INVALID_URL_ERR = 2;
	public static int CONNECTION_ERR = 3;
	public static int ABORTED_ERR = 4;
	public static int NOT_MODIFIED_ERR = 5;

	/**
	 * Upload contexts keyed by a millisecond-timestamp id; uploadFile writes to it while
	 * synchronized on the map itself.
	 */
	static HashMap<String, RequestContext> activeRequests = new HashMap<String, RequestContext>();

	protected Handler handler = new MessageHandler(this);

	/**
	 * Sends message 12 with sizes in KiB, for example loaded 5,000,000 bytes and total 10,000,000
	 * bytes give arg1 4882 and arg2 9765.
	 */
	final void setProgressMessage(long loaded, long totalSize) {
		Message message = handler.obtainMessage(12);
		message.arg1 = (int) (loaded / 1024);
		message.arg2 = (int) (totalSize / 1024);
		handler.sendMessage(message);
	}

	/** 显示加载进度框 */
	final void showProgressDialog() {
		handler.sendEmptyMessage(11);
	}

	/** 隐藏加载进度框 */
	final void dismissProgressDialog() {
		handler.sendEmptyMessage(13);
	}

	/**
	 * Message 1 shows the spinner dialog and message -1 (dismissLoadingDialog) hides it; each
	 * worker task started from execute or onActivityResult is preceded by this call.
	 */
	private void showLoadingDialog() {
		handler.sendEmptyMessage(1);
	}

	final void dismissLoadingDialog() {
		handler.sendEmptyMessage(-1);
	}

	/**
	 * Reports the error to whichever callbackContext the latest execute call stored.
	 */
	final void failCallback(String message) {
		callbackContext.error(message);
	}

	/**
	 * Writes each listed regular file as one entry named by its base name only, and silently skips
	 * paths that do not exist. Two paths that share a file name make putNextEntry throw
	 * ZipException, which lands in the catch.
	 */
	final File zipFiles(List<String> zippaths, File zipfile) throws IOException {
		// Deleting first makes sure a new archive is written rather than appended to an old one.
		if (zipfile.exists())
			zipfile.delete();
		int size = 0;
		byte[] buffer = new byte[4096];
		ZipOutputStream zipout = null;
		FileInputStream in = null;
		try {
			zipfile.createNewFile();
			zipout = new ZipOutputStream(new FileOutputStream(zipfile));
			for (int i = 0; i < zippaths.size(); i++) {
				File file = new File(zippaths.get(i));
				if (file.exists() && file.isFile()) {
					in = new FileInputStream(file);
					zipout.putNextEntry(new ZipEntry(file.getName()));
					// read returns -1 at the end of the file, so the copy stops there; data moves
					// in 4096-byte chunks.
					while ((size = in.read(buffer)) > 0)
						zipout.write(buffer, 0, size);
					zipout.closeEntry();
					in.close();
				}
			}
		} catch (Exception e) {
			// The stream is closed before the delete so the partly written file is no longer held
			// open.
			if (zipout != null) {
				try {
					zipout.close();
				} catch (IOException e1) {
				}
			}
			// A zip that could not be written whole is no result: ZipTask answers the error.
			zipfile.delete();
			throw e;
		} finally {
			// Covers the input stream of a file that failed partway through the copy; closing an
			// already closed FileInputStream again has no effect.
			safeClose(in);
			if (zipout != null) {
				try {
					zipout.close();
				} catch (IOException e) {
				}
			}
		}
		return zipfile;
	}

	/**
	 * Shows the spinner, then builds the archive off the calling thread; ZipTask receives the
	 * plugin itself.
	 */
	private void zipPicture() {
		showLoadingDialog();
		cordova.getThreadPool().execute(new ZipTask(this));
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
		// Runs before every action, including unknown ones.
		mFileHelper.clear();
		boolean retValue = true;
		if (action.equals("takePicture") || action.equals("takeCameraPicture")
				|| action.equals("takeAlbumPicture")) {
			// Fields are reset before reading, so values from an earlier call never survive into
			// this one.
			args_base64 = 0;
			args_filedir = "";
			args_filename = "";
			args_maxdcim = 1;
			args_watermarkText = "";
			args_saveToPhotoAlbum = 0;

			// Argument positions are: 0 base64 flag, 1 directory, 2 file name (defaults to the
			// current milliseconds plus .jpg), 3 album limit, 4 width, 5 height, 6 quality, 7
			// watermark text, 8 save-to-album flag.
			args_base64 = getArgument(args, 0, 0);
			args_filedir = getArgument(args, 1, "");
			args_filename = getArgument(args, 2,
					String.valueOf(System.currentTimeMillis()) + ".jpg");
			args_maxdcim = getArgument(args, 3, 1);
			this.targetWidth = getArgument(args, 4, -1);
			this.targetHeight = getArgument(args, 5, -1);
			this.quality = getArgument(args, 6, 80);
			args_watermarkText = getArgument(args, 7, "");
			args_saveToPhotoAlbum = getArgument(args, 8, 0);

			// Clamping examples: maxdcim 0 becomes 1, quality 5 becomes 10, and quality 120
			// becomes 100.
			if (args_maxdcim < 1)
				args_maxdcim = 1;
			if (this.quality < 10)
				this.quality = 10;
			if (this.quality > 100)
				this.quality = 100;
			// Normalises the inputs: directory "photos" becomes "photos/", name "abc" becomes
			// "abc.jpg", and "a.png" becomes "a.png.jpg".
			if (this.args_filedir.length() > 0
					&& !this.args_filedir.endsWith(File.separator))
				this.args_filedir += File.separator;
			if (this.args_filename.length() > 0
					&& !this.args_filename.endsWith(".jpg"))
				this.args_filename += ".jpg";

			mFileHelper.initPath(this.args_filedir, this.args_filename);

			// No result is sent here; the picture is delivered later through onActivityResult. For
			// takePicture, the chooser dialog's buttons lead to the same camera and album paths
			// through their listeners.
			try {
				if (action.equals("takePicture")) {
					selectPicDialog.show();
				} else if (action.equals("takeCameraPicture")) {
					takePicture();
				} else if (action.equals("takeAlbumPicture")) {
					pickPicture();
				}
			} catch (Exception e) {
				failCallback("start up error");
			}
		} else if (action.equals("zipDir")) {
			// Collects only the direct children of the directory that end in .jpg or .png;
			// subdirectories are not searched.
			this.args_zipname = "";
			this.args_zippaths = null;
			this.args_zippaths = new ArrayList<String>();
			int index = 0;
			String zipdir = getArgument(args, index++, "");
			if (!zipdir.equals("")) {
				if (!zipdir.endsWith(File.separator))
					zipdir += File.separator;
				String rootpath = mFileHelper.getCompletePath(zipdir);
				this.args_zipname = getArgument(args, index++,
						String.valueOf(System.currentTimeMillis()) + ".zip");
				if (this.args_zipname.length() > 0
						&& !this.args_zipname.endsWith(".zip"))
					this.args_zipname += ".zip";
				File rootfile = new File(rootpath);
				// list returns null when the path is not a directory or cannot be read, which
				// leaves the list empty and ends in "zip file is empty".
				String[] files = rootfile.list();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].length() > 0&&(files[i].endsWith(".jpg")||files[i].endsWith(".png"))) {
							this.args_zippaths.add(rootpath + files[i]);
						}
					}
				}
				if (this.args_zippaths.size() > 0) {
					this.zipPicture();
				} else {
					failCallback("zip file is empty");
				}
			} else {
				failCallback("zipdir is empty");
			}
		} else if (action.equals("zipPictures")) {
			this.args_zipname = "";
			this.args_zippaths = null;
			this.args_zippaths = new ArrayList<String>();
			int index = 0;
			// An empty zipdir is passed to getCompletePath as "", the same base that
			// isInsideBaseDir checks against.
			String zipdir = getArgument(args, index++, "");
			if (zipdir.length() > 0 && !zipdir.endsWith(File.separator))
				zipdir += File.separator;
			String rootpath = mFileHelper.getCompletePath(zipdir);
			this.args_zipname = getArgument(args, index++,
					String.valueOf(System.currentTimeMillis()) + ".zip");
			if (this.args_zipname.length() > 0
					&& !this.args_zipname.endsWith(".zip"))
				this.args_zipname += ".zip";
			String filenames = getArgument(args, index++, "");
			if (!filenames.equals("")) {
				// Names are comma separated and relative to zipdir; for example
				// "a.jpg,b.txt,,c.png" keeps only a.jpg and c.png.
				String[] files = filenames.split(",");
				for (int i = 0; i < files.length; i++) {
					if (files[i].length() > 0&&(files[i].endsWith(".jpg")||files[i].endsWith(".png"))) {
						this.args_zippaths.add(rootpath + files[i]);
					}
				}
				if (this.args_zippaths.size() > 0) {
					this.zipPicture();
				} else {
					failCallback("zip file is empty");
				}
			} else {
				this.failCallback("filenames is empty");
			}
		} else if (action.equals("uploadFile")) {
			int index = 0;
			// Argument positions are: 0 file path relative to the helper base, 1 target URL, 2
			// MIME type, 3 a JSON string of extra parameters.
			String file = getArgument(args, index++, "");
			String target = getArgument(args, index++, "");
			String mimeType = getArgument(args, index++, "");
			String data = getArgument(args, index++, "");
			if ("".equals(file)) {
				failCallback("source is empty");
			} else if ("".equals(target)) {
				failCallback("target is empty");
			} else if ("".equals(mimeType)) {
				failCallback("mimeType is empty");
			} else if (!isInsideBaseDir(mFileHelper.getCompletePath(file))) {
				failCallback("file path is invalid");
			} else {
				try {
					// A JSONException from malformed data reaches the catch below and is reported
					// with the "Error upload zip" prefix.
					uploadFile(mFileHelper.getCompletePath(file), target, mimeType, data);
				} catch (Exception e) {
					this.failCallback("Error upload zip : " + e.getMessage());
				}
			}
		} else if (action.equals("deleteFile")) {
			int index = 0;
			String filedir = getArgument(args, index++, "");
			String filename = getArgument(args, index++, "");

			// Either part may be empty but not both; with an empty name, the directory itself is
			// deleted recursively.
			if ("".equals(filedir) && "".equals(filename)) {
				failCallback("file is empty");
			} else {
				if (filedir.length() > 0 && !filedir.endsWith(File.separator))
					filedir += File.separator;
				filedir = filedir + filename;
				String path = mFileHelper.getCompletePath(filedir);
				if (!isInsideBaseDir(path)) {
					failCallback("file path is invalid");
				} else {
					deleteFile(path);
					// The success value is the relative path as given, not the resolved absolute
					// path.
					this.callbackContext.success(filedir);
				}
			}
		} else if (action.equals("scanPicture")) {
			args_base64 = 0;
			int index = 0;
			// Argument positions are: 0 base64 flag, 1 directory, 2 file name. An existing .jpg or
			// .png file is returned as a one-element array.
			args_base64 = getArgument(args, index++, 0);
			String filedir = getArgument(args, index++, "");
			String filename = getArgument(args, index++, "");
			if (filedir.length() > 0 && !filedir.endsWith(File.separator))
				filedir += File.separator;
			if ("".equals(filename)) {
				failCallback("file is empty");
			} else {
				filedir = filedir + filename;
				String file = mFileHelper.getCompletePath(filedir);
				File InputFile = new File(file);
				if (InputFile.exists() && InputFile.isFile()&&(InputFile.getName().endsWith(".jpg")||InputFile.getName().endsWith(".png"))) {
					successCallback(new PictureObject(this, InputFile,
							args_base64 == 1));
				} else {
					failCallback("file not exists!");
				}
			}
		} else if (action.equals("scanPictureDir")) {
			args_base64 = 0;
			int index = 0;
			args_base64 = getArgument(args, index++, 0);
			String filedir = getArgument(args, index++, "");

			// A missing directory or an empty one answers with an empty array, not with an error.
			if ("".equals(filedir)) {
				failCallback("filedir is empty");
			} else {
				if (!filedir.endsWith(File.separator))
					filedir += File.separator;
				String file = mFileHelper.getCompletePath(filedir);
				File InputFile = new File(file);
				if (InputFile.exists() && InputFile.isDirectory()) {
					String[] files = InputFile.list();
					if (files.length > 0) {
						// Only a non-empty directory starts ScanDirTask, which is given the plugin
						// and the directory.
						showLoadingDialog();
						cordova.getThreadPool().execute(
								new ScanDirTask(this, InputFile));
					} else {
						this.callbackContext.success(new JSONArray());
					}
				} else {
					this.callbackContext.success(new JSONArray());
				}
			}
		} else if (action.equals("openPicture")) {
			int index = 0;
			String filedir = getArgument(args, index++, "");
			String filename = getArgument(args, index++, "");
			int mode = getArgument(args, index++, 0);
			if (filedir.length() > 0 && !filedir.endsWith(File.separator))
				filedir += File.separator;
			if ("".equals(filename)) {
				failCallback("file is empty");
			} else {
				filedir = filedir + filename;
				String file = mFileHelper.getCompletePath(filedir);
				// Always uses the in-app viewer, which sends success as soon as the activity is
				// started.
				openPicture(file, false);
			}
		} else if (action.equals("editPicture")) {
			int index = 0;
			String filedir = getArgument(args, index++, "");
			String filename = getArgument(args, index++, "");
			args_base64 = 0;
			// The base64 flag is kept in the shared field because the edit result is turned into a
			// PictureObject later, in onActivityResult.
			args_base64 = getArgument(args, index++, 0);
			if (filedir.length() > 0 && !filedir.endsWith(File.separator))
				filedir += File.separator;
			if ("".equals(filename)) {
				failCallback("file is empty");
			} else {
				filedir = filedir + filename;
				String file = mFileHelper.getCompletePath(filedir);
				editPicture(file);
			}
		} else {
			// Returning false tells Cordova the action is not handled by this plugin.
			retValue = false;
		}
		return retValue;
	}

	/**
	 * Both paths are canonicalised, so ".." segments and symbolic links are resolved before
	 * comparing. A separator is appended to the base before the prefix test, so with base
	 * /data/pics a target /data/pics2/x is rejected while /data/pics/x is accepted. Any
	 * IOException counts as outside.
	 */
	private boolean isInsideBaseDir(String path) {
		try {
			String base = new File(mFileHelper.getCompletePath(""))
					.getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base.endsWith(File.separator) ? base
							: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * The edit activity receives the absolute path as "path", and onActivityResult reads the
	 * edited file back from the same extra.
	 */
	private void editPicture(String file) {
		Intent intent = new Intent(cordova.getActivity(),
				MPictureEditActivity.class);
		intent.putExtra("path", file);
		if (this.cordova != null) {
			this.cordova.startActivityForResult(this, intent,
					EDIT_ACT);
		}
	}

	/**
	 * optInt accepts numeric strings such as "3", and non-numeric values give the default, as does
	 * an index past the end of the array.
	 */
	private static int getArgument(JSONArray args, int index, int defaultValue) {
		int retValue = defaultValue;
		if (args.length() > index) {
			try {
				retValue = args.optInt(index, defaultValue);
			} catch (final Exception e) {
			}
		}
		return retValue;
	}

	/**
	 * An empty string and the text "null" (which optString yields for a JSON null) both fall back
	 * to the default, so a caller cannot replace a non-empty default with an empty value.
	 */
	private static String getArgument(JSONArray args, int index,
			String defaultValue) {
		String retValue = defaultValue;
		if (args.length() > index) {
			retValue = args.optString(index);
			if (retValue == null || "".equals(retValue) || "null".equals(retValue)) {
				retValue = defaultValue;
			}
		}
		return retValue;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Runs once per plugin instance; the helper and dialogs created here are reused by every
		// later execute call.
		mFileHelper = new PictureFileHelper();

		dialogLoading = new ProgressDialog(cordova.getActivity());
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setIndeterminate(false);
		dialogLoading.setCanceledOnTouchOutside(false);
		// The spinner cannot be dismissed by the user, so it stays until a task posts the dismiss
		// message.
		dialogLoading.setCancelable(false);
		dialogLoading.setMessage("正在处理");

		dialogProgress = new ProgressDialog(cordova.getActivity());
		dialogProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogProgress.setCancelable(false);
		dialogProgress.setMessage("正在加载...");
		dialogProgress.setMax(100);
		
		initSelectPicDialog();
	}

	/**
	 * 这边打开从相机拍照或者从相册获取的 对话框
	 */
	private void initSelectPicDialog(){
		// The chooser spans the full screen width and a third of its height at the bottom, for
		// example 1080 by 640 on a 1080x1920 display. Touching outside or pressing cancel goes
		// through the cancel listeners, which are given the plugin.
		View picDialogView = View.inflate(cordova.getActivity() , RES.layout("m_picture_select"), null);
		btn_take_photo = (Button) picDialogView.findViewById(RES.id("btn_take_photo"));
		btn_pick_photo = (Button) picDialogView.findViewById(RES.id("btn_pick_photo"));
		btn_cancel = (Button) picDialogView.findViewById(RES.id("btn_cancel"));
		// 获取自定义Dialog布局中的控件
        selectPicDialog = new Dialog(cordova.getActivity() , android.R.style.Theme_Holo_DialogWhenLarge_NoActionBar);
        selectPicDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        selectPicDialog.setContentView(picDialogView); // 自定义布局应该在这里添加，要在dialog.show()的前面
        DisplayMetrics dm = new DisplayMetrics();
        cordova.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕尺寸
        int screenWidth = dm.widthPixels ;//获取手机宽度
        int screenHeight = dm.heightPixels ;//获取手机高度
        selectPicDialog.getWindow().setLayout(screenWidth, screenHeight/3);
        selectPicDialog.getWindow().setBackgroundDrawableResource(RES.color("m_picture_select_bg"));
        selectPicDialog.setCanceledOnTouchOutside(true);
        selectPicDialog.setOnCancelListener(new CancelListener(this));
        Window window = selectPicDialog.getWindow();
        window.setAttributes(window.getAttributes());
        // 显示在底部
        window.setGravity(Gravity.BOTTOM);
        btn_cancel.setOnClickListener(new CancelClickListener(this));
        btn_take_photo.setOnClickListener(new TakePhotoClickListener(this));
        btn_pick_photo.setOnClickListener(new PickPhotoClickListener(this));
	}
	
	final void takePicture() {
		// With EXTRA_OUTPUT set, the camera writes the full-size image to the cache file instead
		// of returning data in the result intent.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		File dir = new File(Plugins.getCachePath());
		File file = new File(dir, TEMP_PIC);
		if (file.exists())
			file.delete();
		imageUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		if (this.cordova != null) {
			this.cordova.startActivityForResult(this, intent,
					CAMERA);
		}
	}

	final void pickPicture() {
		Intent intent = new Intent(cordova.getActivity(),
				MPictureAlbumActivity.class);
		// The album activity answers with a "list" string-array extra of chosen paths, read in
		// processResultFromAlbum.
		intent.putExtra("maxdcim", args_maxdcim);
		if (this.cordova != null) {
			this.cordova.startActivityForResult(this, intent,
					ALBUM);
		}
	}

	private void openPicture(String file, boolean external) {
		if (external) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			File InputFile = new File(file);
			intent.setDataAndType(Uri.fromFile(InputFile), "image/*");
			cordova.getActivity().startActivity(intent);
		} else {
			Intent intent = new Intent(cordova.getActivity(),
					MPictureActivity.class);
			intent.putExtra("path", file);
			if (this.cordova != null)
				this.cordova.getActivity().startActivity(intent);
		}

		this.callbackContext.success();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// On RESULT_OK the camera and album paths move their work to the thread pool behind the
		// spinner; a cancel or any other code fails the call.
		super.onActivityResult(requestCode, resultCode, intent);
		if (CAMERA == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				showLoadingDialog();
				cordova.getThreadPool().execute(
						new CameraResultTask(this, intent));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				failCallback("Camera cancelled.");
			} else {
				failCallback("Did not complete!");
			}
		} else if (ALBUM == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				showLoadingDialog();
				cordova.getThreadPool().execute(
						new AlbumResultTask(this, intent));
			} else if (resultCode == Activity.RESULT_CANCELED) {
				failCallback("Album cancelled.");
			} else {
				failCallback("Did not complete!");
			}
		} else if (EDIT_ACT == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The edit activity must return the edited file's path in "path"; the base64 flag
				// comes from the editPicture action's argument.
				String file = intent.getStringExtra("path");
				File InputFile = new File(file);
				if (InputFile.exists() && InputFile.isFile()) {
					successCallback(new PictureObject(this, InputFile,
							args_base64 == 1));
				} else {
					failCallback("file not exists!");
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				failCallback("Edit cancelled.");
			} else {
				failCallback("Did not complete!");
			}
		}
	}

	/**
	 * Reads the orientation from the captured file, where a failure leaves it at 0, then decodes a
	 * scaled bitmap, rotates it and adds the watermark. The result is saved as JPEG to the
	 * helper's file and reported as one picture.
	 */
	final void processResultFromCamera(Intent intent) throws IOException {
		ExifHelper exif = new ExifHelper();
		int rotate = 0;
		try {
			exif.createInFile(FileHelper.stripFileProtocol(imageUri.toString()));
			exif.readExifData();
			rotate = exif.getOrientation();
		} catch (IOException e) {
		}
		Bitmap bitmap = null;
		Uri uri = Uri.fromFile(mFileHelper.getFile());
		int[] imagesize = getScreenSize(cordova.getActivity());
		// Retries the whole decode after an OutOfMemoryError. Unset targets start at twice the
		// screen size and then shrink by 20% per attempt: on a 1080x1920 screen, height goes 3840
		// to 3072 to 2457 and width goes 2160 to 1728 to 1382.
		while (true) {
			try {
				bitmap = this.getScaledBitmap(FileHelper
						.stripFileProtocol(imageUri.toString()));
				// A null bitmap means the image bounds or the image itself could not be decoded;
				// the error is sent and no file is written.
				if (bitmap == null) {
					failCallback("Unable to create bitmap!");
					return;
				}
				if (rotate != 0 && this.correctOrientation) {
					bitmap = this.getRotatedBitmap(rotate, bitmap, exif);
				}
				if (args_watermarkText != null
						&& !args_watermarkText.equals("")) {
					bitmap = addWatermarkToPicture(cordova.getActivity(),
							bitmap, args_watermarkText);
				}
			} catch (OutOfMemoryError e) {
				if (bitmap != null) {
					bitmap.recycle();
				}
				System.gc();
				System.runFinalization();
				if (this.targetHeight <= 0)
					this.targetHeight = imagesize[0] * 2;
				if (this.targetHeight > 0) {
					this.targetHeight = (int) (this.targetHeight * 0.8d);
				}
				if (this.targetWidth <= 0)
					this.targetWidth = imagesize[1] * 2;
				if (this.targetWidth > 0) {
					this.targetWidth = (int) (this.targetWidth * 0.8d);
				}
				continue;
			}
			break;
		}

		File outfile = new File(
				FileHelper.stripFileProtocol(uri
						.toString()));
		if (outfile.exists())
			outfile.delete();
		saveBitmap(outfile, bitmap, this.quality);
		// A failure while saving the album copy is ignored so that the main result is still
		// reported.
		if (args_saveToPhotoAlbum == 1) {
			try {
				saveAlbum(bitmap, this.quality);
			} catch (Exception e) {
			}
		}
		this.successCallback(new PictureObject(this, outfile,
				args_base64 == 1));
	}

	/**
	 * Returns {height, width}, in that order; a 1080x1920 portrait display gives {1920, 1080},
	 * which is why the retry loops pair index 0 with targetHeight.
	 */
	private int[] getScreenSize(Activity activity) {
		int[] size = new int[2];
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		size[0] = screenHeight;
		size[1] = screenWidth;
		return size;
	}

	/**
	 * mkdir creates only the last level, MPicture, under DCIM. insertImage then adds the file to
	 * the media store, and the scan broadcast asks the gallery to index it.
	 */
	private void saveAlbum(Bitmap bitmap ,int quality) throws IOException {
		File sddir = new File(Environment.getExternalStorageDirectory(),
				"DCIM" + File.separator + "MPicture");
		sddir.mkdir();
		String fileName = System.currentTimeMillis() + ".jpg";
		File filePat = new File(sddir, fileName);
		OutputStream stream = new FileOutputStream(filePat);
		bitmap.compress(CompressFormat.JPEG, quality, stream);
		stream.flush();
		stream.close();
		// 其次把文件插入到系统图库
		MediaStore.Images.Media.insertImage(cordova.getActivity()
				.getContentResolver(), filePat.getAbsolutePath(), fileName, null);
		// 最后通知图库更新
		cordova.getActivity().sendBroadcast(
				new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(filePat)));
	}

	/**
	 * Processes each path from the album's "list" extra in turn, each with its own EXIF reading.
	 * Each output takes the source's file name inside the helper's complete directory, so two
	 * sources with the same name write to the same output. A null bitmap ends the whole batch with
	 * an error, after the earlier outputs have been written.
	 */
	final void processResultFromAlbum(Intent intent) throws IOException {

		List<PictureObject> pictures = new ArrayList<PictureObject>();
		List<?> albums = intent.getStringArrayListExtra("list");
		for (int i = 0; i < albums.size(); i++) {
			String path = (String) albums.get(i);
			Bitmap bitmap = null;
			// Target sizes shrunk by an OutOfMemoryError retry stay shrunk for the remaining files
			// of the batch.
			int[] imagesize = getScreenSize(cordova.getActivity());
			while (true) {
				try {
					int rotate = 0;
					ExifHelper exif = new ExifHelper();
					try {
						exif.createInFile(FileHelper
								.stripFileProtocol(path));
						exif.readExifData();
						rotate = exif.getOrientation();
					} catch (IOException e) {
					}

					bitmap = this.getScaledBitmap(FileHelper
							.stripFileProtocol(path));
					if (bitmap == null) {
						failCallback("Unable to create bitmap!");
						return;
					}
					if (rotate != 0 && this.correctOrientation) {
						bitmap = this.getRotatedBitmap(rotate, bitmap, exif);
					}
					if (args_watermarkText != null
							&& !args_watermarkText.equals("")) {
						bitmap = addWatermarkToPicture(cordova.getActivity(),
								bitmap, args_watermarkText);
					}
				} catch (OutOfMemoryError e) {
					if (bitmap != null) {
						bitmap.recycle();
					}
					System.gc();
					System.runFinalization();
					if (this.targetHeight <= 0)
						this.targetHeight = imagesize[0] * 2;
					if (this.targetHeight > 0) {
						this.targetHeight = (int) (this.targetHeight * 0.8d);
					}
					if (this.targetWidth <= 0)
						this.targetWidth = imagesize[1] * 2;
					if (this.targetWidth > 0) {
						this.targetWidth = (int) (this.targetWidth * 0.8d);
					}
					continue;
				}
				break;
			}

			String completeDir = mFileHelper.getCompleteDir();
			File outfile = new File(completeDir, (new File(path)).getName());
			saveBitmap(outfile, bitmap, this.quality);
			pictures.add(new PictureObject(this, outfile, args_base64 == 1));
		}

		this.successCallback(pictures);
	}

	/**
	 * A single picture is wrapped in a one-element list so the JavaScript side always receives an
	 * array.
	 */
	private void successCallback(PictureObject picture) {
		List<PictureObject> data = new ArrayList<PictureObject>();
		data.add(picture);
		successCallback(data);
	}

	/**
	 * An exception while building the JSON is turned into an error callback carrying its message.
	 */
	void successCallback(List<PictureObject> pictures) {
		try {
			this.callbackContext.success(successArray(pictures));
		} catch (Exception e) {
			this.failCallback(e.getMessage());
		}
	}

	private JSONArray successArray(List<PictureObject> pictures)
			throws Exception {
		JSONArray array = new JSONArray();
		Iterator<PictureObject> iterator = pictures.iterator();
		while (iterator.hasNext()) {
			PictureObject picture = iterator.next();
			array.put(successObject(picture));
		}
		return array;
	}

	/**
	 * A local helper shadows the field, so building the response leaves the shared helper's path
	 * untouched. The type is always "image/jpg", even for .png files returned by scanPicture.
	 */
	private JSONObject successObject(PictureObject picture) throws Exception {
		JSONObject object = new JSONObject();
		PictureFileHelper mFileHelper = new PictureFileHelper();
		mFileHelper.initFile(picture.file);
		object.put("filePath", mFileHelper.getRelativePath());
		object.put("fileName", mFileHelper.getName());
		object.put("fileSize", mFileHelper.getFileSize());
		object.put("type", "image/jpg");
		object.put("base64", picture.base64);
		return object;
	}

	/**
	 * createBitmap with a matrix sizes the output to the rotated bounds, so a 90-degree turn of a
	 * 4000x3000 bitmap yields 3000x4000. resetOrientation only changes the helper's in-memory
	 * data, which is not written back here.
	 */
	private Bitmap getRotatedBitmap(int rotate, Bitmap bitmap,
			ExifHelper exif) {
		Matrix matrix = new Matrix();
		if (rotate == 180) {
			matrix.setRotate(rotate);
		} else {
			matrix.setRotate(rotate, bitmap.getWidth() / 2.0f,
					bitmap.getHeight() / 2.0f);
		}
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		exif.resetOrientation();
		return bitmap;
	}

	/**
	 * Without targets the image is decoded at full size. Otherwise a bounds-only pass reads the
	 * size, and zero dimensions return null. The targets are reoriented to match the image:
	 * targets 800x600 on a 3000x4000 portrait image become width 600 and height 800. A subsampled
	 * decode follows, then an exact resize to the aspect-fitted size. The stream is reopened for
	 * each pass because decoding consumes it.
	 */
	private Bitmap getScaledBitmap(String imageUrl) throws IOException {
		Bitmap retval = null;
		int maxDimension = this.targetWidth > this.targetHeight ? this.targetWidth
				: this.targetHeight;
		if (maxDimension <= 0) {
			InputStream in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			retval = BitmapFactory.decodeStream(in);
			safeClose(in);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			BitmapFactory.decodeStream(in, null, options);
			safeClose(in);
			if (options.outWidth == 0 || options.outHeight == 0) {
				return null;
			}

			int tmpTargetHeight = this.targetHeight;
			int tmpTargetWidth = this.targetWidth;
			int landscapeWidth = Math.max(tmpTargetWidth, tmpTargetHeight);
			int landscapeHeight = Math.min(tmpTargetWidth, tmpTargetHeight);
			if (options.outWidth > options.outHeight) {
				this.targetWidth = landscapeWidth;
				this.targetHeight = landscapeHeight;
			} else {
				this.targetWidth = landscapeHeight;
				this.targetHeight = landscapeWidth;
			}
			int[] dimensions = calculateAspectRatio(options.outWidth,
					options.outHeight);
			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateSampleSize(options.outWidth,
					options.outHeight, this.targetWidth, this.targetHeight);
			in = FileHelper.getInputStreamFromUriString(imageUrl, cordova);
			Bitmap unscaledBitmap = BitmapFactory.decodeStream(in, null, options);
			safeClose(in);
			if (unscaledBitmap != null) {
				retval = Bitmap.createScaledBitmap(unscaledBitmap,
						dimensions[0], dimensions[1], true);
			}
		}
		return retval;
	}

	/**
	 * Divides by the side that limits the fit. For 3000x4000 into 600x800 the ratios are equal
	 * (0.75), so the height branch gives 4000/800 = 5.
	 */
	private int calculateSampleSize(int srcWidth, int srcHeight,
			int dstWidth, int dstHeight) {
		if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
			return srcWidth / dstWidth;
		} else
			return srcHeight / dstHeight;
	}

	/**
	 * Fits the original inside the targets while keeping its aspect ratio: 4000x3000 into 800x800
	 * has a ratio of 1.33, above 1, so the height becomes 800*3000/4000 = 600, giving 800x600.
	 * When only one target is positive the other is derived from it, and with neither positive
	 * both are returned unchanged.
	 */
	private int[] calculateAspectRatio(int origWidth, int origHeight) {
		int newWidth = this.targetWidth;
		int newHeight = this.targetHeight;
		if ((newWidth > 0) || (newHeight > 0)) {
			if ((newWidth > 0) && (newHeight <= 0)) {
				newHeight = (newWidth * origHeight) / origWidth;
			} else if ((newWidth <= 0) && (newHeight > 0)) {
				newWidth = (newHeight * origWidth) / origHeight;
			} else {
				double newRatio = (double) newWidth / newHeight;
				double origRatio = (double) origWidth / origHeight;
				if (origRatio > newRatio) {
					newHeight = (newWidth * origHeight) / origWidth;
				} else if (origRatio < newRatio) {
					newWidth = (newHeight * origWidth) / origHeight;
				}
			}
		}
		return new int[] { newWidth, newHeight };
	}

	/**
	 * Always writes JPEG, whatever the file's extension.
	 */
	private void saveBitmap(File outfile, Bitmap bitmap, int quality)
			throws IOException {
		if (outfile.exists())
			outfile.delete();
		OutputStream outputStream = new FileOutputStream(outfile);
		bitmap.compress(CompressFormat.JPEG, quality, outputStream);
		outputStream.close();
	}

	/**
	 * Decodes the whole file and re-encodes it as JPEG at quality 100. NO_WRAP yields one base64
	 * line with no breaks, and a file that cannot be decoded gives null.
	 */
	final String base64File(File file) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		return base64Image(bitmap, 100);
	}

	private String base64Image(Bitmap bitmap, int quality) {
		String retVal = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		if ((bitmap != null)
				&& bitmap
						.compress(CompressFormat.JPEG, quality, outputStream)) {
			byte[] buffer = Base64.encode(outputStream.toByteArray(),
					Base64.NO_WRAP);
			retVal = new String(buffer);
		}
		return retVal;
	}

	/**
	 * Return a tracking InputStream for the given URLConnection. If the remote
	 * server is not using gzip, the result wraps conn.getInputStream().
	 * Otherwise the stream is wrapped in a gzip-decoding tracking stream.
	 */
	static TrackingInputStream getInputStream(URLConnection conn)
			throws IOException {
		String encoding = conn.getContentEncoding();
		if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
			return new TrackingGZIPInputStream(new ExposedGZIPInputStream(
					conn.getInputStream()));
		}
		return new SimpleTrackingInputStream(conn.getInputStream());
	}

	/**
	 * Always sets code, source and target; body, http_status and exception are added only when
	 * present. An empty exception message is replaced by the throwable's toString. A JSONException
	 * is logged and the object built so far is returned.
	 */
	private static JSONObject createFileTransferError(int errorCode,
			String source, String target, String body, Integer httpStatus,
			Throwable throwable) {
		JSONObject error = null;
		try {
			error = new JSONObject();
			error.put("code", errorCode);
			error.put("source", source);
			error.put("target", target);
			if (body != null) {
				error.put("body", body);
			}
			if (httpStatus != null) {
				error.put("http_status", httpStatus);
			}
			if (throwable != null) {
				String msg = throwable.getMessage();
				if (msg == null || "".equals(msg)) {
					msg = throwable.toString();
				}
				error.put("exception", msg);
			}
		} catch (JSONException e) {
			LOG.e(TAG, e.getMessage(), e);
		}
		return error;
	}

	/**
	 * Reads the HTTP status and the error body, decoded as UTF-8 with lines joined by newlines and
	 * no trailing one. Any failure is logged, and the status stays 0 but is still included.
	 */
	static JSONObject createFileTransferError(int errorCode, String source,
			String target, URLConnection connection, Throwable throwable) {
		int httpStatus = 0;
		StringBuilder bodyBuilder = new StringBuilder();
		String body = null;
		if (connection != null) {
			try {
				if (connection instanceof HttpURLConnection) {
					HttpURLConnection httpConn = (HttpURLConnection) connection;
					httpStatus = httpConn.getResponseCode();

					InputStream err = httpConn.getErrorStream();
					if (err != null) {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(err, "UTF-8"));
						try {
							String line = reader.readLine();
							while (line != null) {
								bodyBuilder.append(line);
								line = reader.readLine();
								if (line != null) {
									bodyBuilder.append('\n');
								}
							}
							body = bodyBuilder.toString();
						} finally {
							reader.close();
						}
					}
				}
			} catch (Throwable e) {
				LOG.w(TAG, "Error getting HTTP status code from connection.", e);
			}
		}
		return createFileTransferError(errorCode, source, target, body,
				httpStatus, throwable);
	}

	private void uploadFile(String source ,String target, String mimeType, String data) throws JSONException {

		LOG.d(TAG, "upload " + source + " to " + target);
		LOG.d(TAG, "mimeType " + mimeType);
		LOG.d(TAG, "data " + data);
		
		// Uploads started in the same millisecond share this key, and the later put replaces the
		// earlier entry.
		final String objectId = String.valueOf(System.currentTimeMillis());
        

        // Missing data becomes an empty parameter object; malformed JSON throws from the next line
        // to execute's catch.
        if (data == null || data.equals("")) {
        	data = "{}";
        }
        final JSONObject params = new JSONObject(data);
        final CordovaResourceApi resourceApi = webView.getResourceApi();
        File sourceFile = new File(source);
        if(!sourceFile.exists()||!sourceFile.isFile()){
        	this.failCallback(source+" is io error");
        	return ;
        }
        final String fileName = sourceFile.getName();
        
        final Uri targetUri = resourceApi.remapUri(Uri.parse(target));
        // Accept a path or a URI for the source.
        Uri tmpSrc = Uri.parse(source);
        final Uri sourceUri = resourceApi.remapUri(
        		tmpSrc.getScheme() != null ? tmpSrc : Uri.fromFile(new File(source)));

        JSONObject error = null;
        int uriType = CordovaResourceApi.getUriType(targetUri);
        boolean useHttps  = (uriType == CordovaResourceApi.URI_TYPE_HTTPS);

        // Only http and https targets are accepted; anything else is answered with an IO_EXCEPTION
        // result carrying INVALID_URL_ERR.
        if (uriType != CordovaResourceApi.URI_TYPE_HTTP && !useHttps) {
        	error = createFileTransferError(INVALID_URL_ERR, source, target, null, 0, null);
            LOG.e(TAG, "Unsupported URI: " + targetUri);
            this.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.IO_EXCEPTION, error));
        } else {
        	// The context is registered under objectId before UploadTask starts, so it is already
        	// in the map when the task runs.
        	final RequestContext context = new RequestContext(source, target, callbackContext);
        	synchronized (activeRequests) {
        		activeRequests.put(objectId, context);
        	}
        	cordova.getThreadPool().execute(new UploadTask(this, context, objectId, resourceApi, targetUri, target, params, fileName, mimeType, sourceUri, source));
        }
	}
	
	/**
	 * Accepts null and swallows the IOException from close, so it can be called from finally
	 * blocks without masking an earlier exception.
	 */
	static void safeClose(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * The constants follow multipart/form-data framing: boundary lines start with "--" and lines
	 * end with CRLF.
	 */
	static final int MAX_BUFFER_SIZE = 16 * 1024;
	static final String LINE_START = "--";
	static final String LINE_END = "\r\n";
	static final String BOUNDARY = "+++++";

    // 利用drawText把文字画上去
    private Bitmap addWatermarkToPicture(Activity ctx , Bitmap src, String water) {
        if (src == null) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        // 根据原图的尺寸创建新图
        Bitmap newb =  Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // 创建一个新的和SRC长度宽度一样的位图
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, 0, 0, null); // 在 0，0坐标开始画入src
        // 非空验证
        if (water != null) {
            String[] sourceStrArray = water.split("\n"); // split("\n")能实现换行显示的效果
            int waterNumbers = sourceStrArray.length;
            for (int i = 0 ; i < waterNumbers ; i++  ) {

                // 创建一个画笔
                Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
                // 水印的字体大小 根据原图的宽度设定 可区分横竖屏切换
                int fontSize = w/50;
                pt.setTextSize(fontSize);
                // 水印的字体
                pt.setTypeface(Typeface.DEFAULT_BOLD);
                //水印的字色
                pt.setColor(Color.WHITE);
                // 水印文字的阴影
                pt.setShadowLayer(1, 0, 0, ctx.getResources().getColor(android.R.color.background_dark));
                // 在src的左下角画入水印
                //记得要给左边和底部留间距
                cv.drawText(sourceStrArray[i] , 10+fontSize , (h-(fontSize+5)*(waterNumbers-i)) , pt); //前面是x坐标后面是y坐标
            }

        }
        // 保存图层
        // save all clip information
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();
        return newb;
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has children. Null
     * or empty paths do nothing, and all errors are swallowed, so execute reports success whether
     * or not anything was removed.
     */
    public static void deleteFile(String path) {
    	try {
    		if (path == null || path.equals("")) {
    			return;
    		}
    		File file = new File(path);
    		// 若文件路径所指向的文件存在，并且是文件，则直接删除
    		if (file.exists()) {
    			if (file.isFile()) {
    				file.delete();
    			} else if (file.isDirectory()) {
    				// 若文件路径所指向的不是文件，则它是一个目录，且目录不为空则会执行此代码
    				File[] files = file.listFiles();
    				if (files != null && files.length > 0) {
    					// 遍历目录下所有的文件
    					for (File f : files) {
    						// 若目录下存在目录，则递归调用deleteFile方法
    						deleteFile(f.getAbsolutePath());
    					}
    				}
    				if (file != null) {
    					file.delete();// 文件夹删除
    				}
    			} else {
    				// 文件存在且不是文件也不是目录，比如是链接等，则删除
    				file.delete();
    			}
    		}
    	} catch (Exception e) {
    	}
    }
}
