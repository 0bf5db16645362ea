/*
 * Uploads one image as a multipart request to a URL from JavaScript and returns the server's code,
 * message and content. execute takes the image either from a name inside the app's image folder or
 * from Base64 data written to a fixed cache file. It checks that the file exists, then doOCR posts
 * it on Cordova's thread pool while a non-cancelable spinner is shown. The spinner is driven only
 * through handler messages 1 (show) and -1 (dismiss), so the pool thread never touches the dialog.
 */
package belletec.plugins.mobile.cordova.ocr;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import belletec.frame.http.BelletecHttp;
import belletec.frame.http.BelletecResponse;
import belletec.plugins.Plugins;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MOcr extends CordovaPlugin {
	private CallbackContext callbackContext = null;
	ProgressDialog dialogLoading = null;
	/**
	 * A Handler built with no arguments runs handleMessage on the looper of the thread that
	 * created it.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 1) {
				if (dialogLoading != null)
					dialogLoading.show();
			} else if (message.what == -1) {
				if (dialogLoading != null)
					dialogLoading.dismiss();
			}
		}
	};
	/**
	 * Set by each execute call; doOCR hands the pool task their values of that call.
	 */
	String url = "",
			path = "";

	final void dismissLoadingDialog() {
		handler.sendEmptyMessage(-1);
	}
	private void doOCR() {
		showLoadingDialog();
		
		final String url = this.url, path = this.path;
		final CallbackContext callbackContext = this.callbackContext;
		cordova.getThreadPool().execute(
				new Runnable() {
					@Override
					public void run() {
						File file = new File(path);
						// Sends the file as the "upfile" part; whatever response comes back goes
						// to successCallback, and the spinner is dismissed after that.
						BelletecResponse response = BelletecHttp.create().url(url)
								.add("upfile", file).multipart().response();
						successCallback(response, callbackContext);
						dismissLoadingDialog();
					}
				});
	}
	/**
	 * Reports through the callback stored by the latest execute call.
	 */
	private void failCallback(String message) {
		callbackContext.error(message);
	}
	private void saveBitmap(String path, Bitmap bitmap) {
		File file = new File(path);
		if (file.exists())
			file.delete();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// No picture (a null bitmap) or a failed write leaves no file behind.
			try {
				if (out != null)
					out.close();
			} catch (IOException e1) {
			}
			file.delete();
		}
	}
	private void showLoadingDialog() {
		handler.sendEmptyMessage(1);
	}
	/**
	 * Canonical paths resolve "." and ".." before the prefix test, and the added separator stops a
	 * sibling folder that shares the prefix from matching. E.g. folder /data/img and name
	 * "../x.jpg" give /data/x.jpg, which does not start with /data/img/, so the result is false.
	 */
	private static boolean isInsideFolder(String folder, String filePath) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(filePath).getCanonicalPath();
			if (!base.endsWith(File.separator))
				base = base + File.separator;
			return target.startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	private Bitmap stringtoBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			// Malformed Base64 throws IllegalArgumentException, and bytes that are not an image
			// make decodeByteArray return null; both leave the result null.
			bitmapArray = Base64.decode(string, Base64.NO_WRAP);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
		}
		return bitmap;
	}
	final void successCallback(BelletecResponse response, CallbackContext callbackContext) {
		try {
			JSONObject object = new JSONObject();
			// A failure while building the object is reported through error with the exception's
			// message.
			object.put("code", response.code());
			object.put("message", response.message());
			object.put("content", response.content());
			callbackContext.success(object);
		} catch (Exception e) {
			callbackContext.error(e.getMessage());
		}
		
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		this.callbackContext = callbackContext;
		if (action.equals("ocr")) {
			url = args.getString(0);
			// optInt returns 0 when the argument is missing, so mode 0 is the default.
			int mode = args.optInt(1);
			if (mode == 0) {
				String imageFolder = Plugins.getImagePath();
				path = imageFolder + args.getString(2);
				if (!isInsideFolder(imageFolder, path)) {
					failCallback("file is not exists");
					return true;
				}
			} else if (mode == 1) {
				// Every mode-1 call overwrites the same cache file.
				path = Plugins.getCachePath() + "/ocr.jpg";
				Bitmap bitmap = stringtoBitmap(args.getString(2));
				saveBitmap(path, bitmap);
			} else {
				failCallback("mode is not 0 or 1");
				return true;
			}
			File file = new File(path);
			// For mode 1 this is where a failed decode or write surfaces, since saveBitmap then
			// leaves no file behind.
			if (!file.exists() || !file.isFile()) {
				failCallback("file is not exists");
				return true;
			}
			doOCR();
			return true;
		}
		// Returning false marks the action as unknown to Cordova.
		return false;
	}
	
	
	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		// Built once per plugin and reused for every request; with cancel and outside touches both
		// disabled, only the dismiss message closes it.
		dialogLoading = new ProgressDialog(
				cordova.getActivity());
		dialogLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogLoading.setIndeterminate(false);
		dialogLoading.setCanceledOnTouchOutside(false);
		dialogLoading.setCancelable(false);
		dialogLoading.setMessage("正在加载...");
	}
}
