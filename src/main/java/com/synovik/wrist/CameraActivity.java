/*
 * Shows a landscape camera preview and saves each photo as a timestamped JPEG in external storage.
 * The camera opens in onResume and is released in onPause; surface callbacks attach it to the
 * SurfaceView, size the view to the preview's aspect ratio and start the preview. Shots come from
 * the save button, the camera or search key, or a message with what 5 sent to cameraHandler, which
 * is registered with the shared GlobalDeclare. Each picture callback hands the bytes to a
 * background task, shows a tip and restarts the preview for the next shot.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraActivity extends Activity implements SurfaceHolder.Callback {
    String TAG = "CameraActivity";
    
	private Button btnSave, btnClose;
	private Camera camera;	
	private SurfaceView surfaceView;
	
	public 	GlobalDeclare declare;

	/**
	 * Created during construction on the UI thread, so a message-driven takePic runs there; only
	 * what code 5 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cameraHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				declare.logInfo(TAG, "MSG_TAKESHOT received");
				takePic();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		setContentView(R.layout.activity_camera);
		
		surfaceView = (SurfaceView) this.findViewById(R.id.camera_preview);
		
		btnSave = (Button) this.findViewById(R.id.save_pic); // 拍照按钮
		btnSave.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {								
								takePic();
							}
						});
		
		btnClose = (Button) this.findViewById(R.id.exit_camera); // 退出按钮
		btnClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {	
								closeMe();
							}
						});
		
		// declare must be set before the handler is registered, since the handler logs through it.
		declare = GlobalDeclare.getInstance(this);

		// 通知管理类中的拍摄指令
		declare.setCameraHandler(cameraHandler);
		
		// 设置Buffer
		SurfaceHolder holder = surfaceView.getHolder();
		// Push buffers are what camera preview needs on older platform versions; newer ones set
		// this type themselves.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Once the surface exists, the callbacks attach the camera and start the preview.
		holder.addCallback(this);

	}
		
	/**
	 * Needs an open, previewing camera; does nothing while there is none (null between onPause and
	 * onResume, or after a failed preview).
	 */
	final void takePic() {
		if (camera == null) return;
		camera.takePicture(mShutter, null, pictureCallback);
	}
	
	// 关闭界面并返回结果
	public void closeMe() {
		setResult(RESULT_OK);
		finish();
	}
	
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        // Back closes the screen with RESULT_OK, the camera and search keys act as shutter
	        // buttons, and returning true consumes these keys.
	        case KeyEvent.KEYCODE_BACK:
	        	closeMe();
	            break;
	        case KeyEvent.KEYCODE_CAMERA:
	        case KeyEvent.KEYCODE_SEARCH:
	        	takePic();
	            break;
	        default:
	            return super.onKeyDown(keyCode, event);
	    }
	    
	    return true;
	}	

	@Override
	public void onPause() {
		super.onPause();		
		if (null != camera) {
			// Releasing here frees the camera for other apps while paused; onResume reopens it,
			// and the null check keeps a second release from running.
			camera.release();
			camera = null;
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Camera.open(int) exists only from API level 9, so older devices use the no-argument
		// form, which opens the first back-facing camera.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			camera = Camera.open(0);
		} else {
			camera = Camera.open();
		}
		
	}

	// 根据尺寸比较选择可用的拍照尺寸，优选最大的尺寸
	private Camera.Size getBestSupportedSize(List<Camera.Size> sizes) {
		
		// Keeps the size with the largest width times height, and a tie keeps the earlier entry;
		// the list must hold at least one size.
		Camera.Size bestSize = sizes.get(0);
		int largestArea = sizes.get(0).height * sizes.get(0).width;
		
		for (Camera.Size s : sizes) {
			int area = s.width * s.height;
			if (area > largestArea) {
				bestSize = s;
				largestArea = area;
			}
		}
		
		return bestSize;
	}
	
	// 回调函数之 Shutter
	private Camera.ShutterCallback mShutter = new Camera.ShutterCallback() {
		public void onShutter() {
			
		}
	};

	// 回调函数之PictureCallback
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		// The platform stops the preview after a capture, so it is restarted to allow the next
		// shot; the parameter shadows the field, so the field is cleared explicitly and takePic
		// then does nothing.
		public void onPictureTaken(byte[] data, Camera camera) { 
			// 开启异步任务进行存盘工作
			new SavePictureTask().execute(data);
			
			declare.popupTip("已拍照");
			
			// 继续拍照
			try {
				camera.startPreview();
			} catch (Exception e) {
				if (null != camera) {
					camera.release(); CameraActivity.this.camera = null;
				}
				
			}
			
		}		
	};	
	
	File picture;
	
	// 存盘工作
	private class SavePictureTask extends AsyncTask<byte[], String, String> {
		@Override
		protected String doInBackground(byte[]... params) {
			// Local time to the second, e.g. "yyyyMMddHHmmss.jpg"; two shots in the same second
			// share a name and the later one overwrites the earlier.
			String fname = DateFormat.format("yyyyMMddHHmmss",
					new java.util.Date()).toString() + ".jpg";
			
			declare.logInfo(TAG, "fname=" + fname + ";dir="
					+ Environment.getExternalStorageDirectory());
			
			picture = new File(Environment.getExternalStorageDirectory() + "/"
					+ fname);
			
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(picture.getPath());
				fos.write(params[0]);
				fos.close();
				
			} catch (Exception error) {
				error.printStackTrace();
				// On a write error the stream is closed quietly, and the task returns null either
				// way.
				try {
					if (fos != null)
						fos.close();
				} catch (Exception e) {
				}
			}

			return (null);
		}

	}

	
	// SurfaceHolder 回调
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		declare.logInfo(TAG, "====surfaceChanged");
		
		Camera.Parameters params = camera.getParameters();
		Camera.Size best = getBestSupportedSize(params.getSupportedPreviewSizes());

		double iw = (double)best.width;
		double ih = (double)best.height;
		
		android.widget.RelativeLayout.LayoutParams lp;
		
		// 以视频窗口的短边为基准，适当修改预览窗口的大小
		if (width > height) {
			// E.g. a 1280x720 surface with a 640x480 best preview gives 640/480*720 = 960 wide by
			// 720 high, centred horizontally.
			lp = new android.widget.RelativeLayout.LayoutParams((int)(iw/ih*height), height);
		} else {
			lp = new android.widget.RelativeLayout.LayoutParams(width, (int)(ih/iw*width));
		}
		
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		surfaceView.setLayoutParams(lp);
				
		// Preview and picture sizes are chosen separately, each as the largest area the camera
		// supports.
		params.setPreviewSize(best.width, best.height);
		best = getBestSupportedSize(params.getSupportedPictureSizes());
		params.setPictureSize(best.width, best.height);
		camera.setParameters(params);
		try {
			// If the preview fails to start, the camera is released so later shots do nothing
			// until onResume reopens it.
			camera.startPreview();
		} catch (Exception e) {
			if (null != camera) {
				camera.release();
				camera = null;
			}			
		}		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		declare.logInfo(TAG, "surfaceCallback====");
		
		if (camera != null) {
			try {
				// Only binds the display; the preview itself starts in surfaceChanged.
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		declare.logInfo(TAG, "====surfaceDestroyed");
		
		if (null != camera) {
			// The camera stays open until onPause releases it.
			camera.stopPreview();
		}
	}
}
