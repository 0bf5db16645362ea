/*
 * Loads the image the same way the viewer does: it sub-samples to the target size and shrinks that
 * target after each out-of-memory failure, but it applies no EXIF rotation. The rotate buttons
 * replace the shared bitmap field with a copy turned a quarter turn and reset the view's zoom.
 * Done compresses whatever that field holds over the source file. targetWidth and targetHeight are
 * rewritten by getScaledBitmap and by the retry loop, so each decode attempt sees the values the
 * last one left.
 */
package belletec.plugins.m.cordova.picture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import belletec.plugins.RES;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Editor for the image at the "path" extra. It rotates in 90° steps and saves the result back to
 * that path as JPEG at quality 100. Result codes: RESULT_OK after saving, RESULT_CANCELED on back,
 * 1 for an empty path, 2 when decoding fails, 3 when saving fails.
 */
public class MPictureEditActivity extends Activity implements
		TouchImageView.OnTouchImageViewListener, View.OnClickListener {
	private TouchImageView image = null;
	private View back = null, done = null, roateLeft = null, roateRight = null;
	private Bitmap bitmap = null;
	private String path = null;
	private int targetWidth = -1, targetHeight = -1;

	/**
	 * A non-positive target side leaves that side free. E.g. 3000x4000 into 600x600: 0.75 < 1.0,
	 * so height is 600 and width is 600*3000/4000 = 450.
	 */
	private int[] calculateAspectRatio(int originalWidth, int originalHeight) {
		int newWidth = 0;
		int newHeight = 0;
		// If no new width or height were specified return the original bitmap
		if (targetWidth <= 0 && targetHeight <= 0) {
			newWidth = originalWidth;
			newHeight = originalHeight;
		} else if (targetWidth <=0 && targetHeight >0) {
			newHeight = targetHeight;
			newWidth = (newHeight * originalWidth) / originalHeight;
		} else if (targetWidth >0 && targetHeight <= 0) {
			newWidth = targetWidth;
			newHeight = (newWidth * originalHeight) / originalWidth;
		}
		else {
			double originalRatio = (double) originalWidth
					/ (double) originalHeight;
			double targetRatio = (double) targetWidth / (double) targetHeight;
			// Fit to specified size:
			if (originalRatio > targetRatio) {
				newWidth = targetWidth;
				newHeight = (newWidth * originalHeight) / originalWidth;
			} else if (originalRatio < targetRatio) {
				newHeight = targetHeight;
				newWidth = (newHeight * originalWidth) / originalHeight;
			} else {
				newWidth = targetWidth;
				newHeight = targetHeight;
			}
		}
		return new int[] { newWidth, newHeight };
	}
	/**
	 * The side whose ratio limits the fit sets the factor by integer division. E.g. 3000x4000 to
	 * 600x600 gives 4000/600 = 6.
	 */
	private int calculateSampleSize(int srcWidth, int srcHeight, int dstWidth,
			int dstHeight) {
		final float srcAspect = (float) srcWidth / (float) srcHeight;
		final float dstAspect = (float) dstWidth / (float) dstHeight;
		if (srcAspect > dstAspect) {
			return srcWidth / dstWidth;
		} else {
			return srcHeight / dstHeight;
		}
	}
	private Bitmap getScaledBitmap(String imageUrl) {
		if (targetWidth <= 0 && targetHeight <= 0) {
			return BitmapFactory.decodeFile(imageUrl);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap unscaledBitmap = BitmapFactory.decodeFile(imageUrl, options);
			if (0 == options.outWidth || 0 == options.outHeight) {
				return null;
			}

			int tmpTargetWidth = targetWidth, tmpTargetHeight = targetHeight;
			// Puts the longer target side on the image's longer side before fitting. These writes
			// to the fields outlast the call and feed the retry loop.
			if (options.outWidth > options.outHeight) {	
				targetWidth = Math.max(tmpTargetWidth, tmpTargetHeight);
				targetHeight = Math.min(tmpTargetWidth, tmpTargetHeight);
			} else {
				targetWidth = Math.min(tmpTargetWidth, tmpTargetHeight);
				targetHeight = Math.max(tmpTargetWidth, tmpTargetHeight);
			}
			int[] dimensions = calculateAspectRatio(options.outWidth,
					options.outHeight);

			options.inJustDecodeBounds = false;
			options.inSampleSize = calculateSampleSize(options.outWidth,
					options.outHeight, targetWidth, targetHeight);
			// This second pass decodes sub-sampled pixels, which are then scaled exactly to the
			// fitted dimensions.
			unscaledBitmap = BitmapFactory.decodeFile(imageUrl, options);
			if (unscaledBitmap != null)
				return Bitmap.createScaledBitmap(unscaledBitmap, dimensions[0],
						dimensions[1], true);
		}
		return null;
	}
	private int[] getScreenSize(Activity activity) {
		// 获取屏幕尺寸
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int screenWidth = mDisplayMetrics.widthPixels;
		int screenHeight = mDisplayMetrics.heightPixels;
		return new int[] { screenHeight, screenWidth };
	}
	/**
	 * A negative angle turns counter-clockwise on screen and a positive one clockwise, because the
	 * y axis points down.
	 */
	private void roateLeft() {
		bitmap = roateRotation(bitmap, -90);
		updateImage();
	}
	private void roateRight() {
		bitmap = roateRotation(bitmap, 90);
		updateImage();
	}
	/**
	 * The turn is about the centre, and createBitmap sizes the output to the rotated bounds. If
	 * memory runs out, the unchanged bitmap comes back, so the button appears to do nothing.
	 */
	private Bitmap roateRotation(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotation, bitmap.getWidth() / 2.0F,
				bitmap.getHeight() / 2.0F);
		try {
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			bitmap = rotatedBitmap;
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}
	private void save() {
		// The launching intent goes back as result data, so the caller receives its own extras,
		// including "path"; a failed save reports code 3 instead of RESULT_OK.
		setResult(saveBitmap(bitmap, new File(path)) ? RESULT_OK : 3, getIntent());
		finish();
	}
	private boolean saveBitmap(Bitmap bitmap, File file) {
		boolean saved = false;
		if (bitmap != null) {
			OutputStream out = null;
			try {
				// The old file is deleted and recreated so the JPEG replaces its bytes rather than
				// following them.
				if (file.exists()) 
					file.delete();
				file.createNewFile();
				out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
				// saved turns true only after flush, so any IOException before it leaves the
				// method returning false.
				saved = true;
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return saved;
	}
	private void updateImage() {
		// Zoom is reset first so the new bitmap, whose width and height swap on each quarter turn,
		// starts at the base scale.
		image.resetZoom();
		image.setImageBitmap(bitmap);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RES.layout("m_picture_activity_edit"));
		image = (TouchImageView) findViewById(RES.id("img"));
		path = getIntent().getStringExtra("path");
		// finish() does not leave onCreate, so it returns here.
		if ("".equals(path)) {
			setResult(1);
			finish();
			return;
		}
		int[] screenSizes = getScreenSize(this);
		// Ends on a decode that returns, or on a non-memory exception, which clears the bitmap;
		// only OutOfMemoryError loops again.
		while (true) {
			try {
				bitmap = getScaledBitmap(path);
				break;
			} catch (OutOfMemoryError exception) {
				if (bitmap != null) {
					bitmap.recycle();
					bitmap = null;
				}
				// To handle the case where the image size is larger than the
				// desired,
				// image size we need recalculate the sample size and keep
				// trying to load the bitmap

				System.gc();
				System.runFinalization();
				// Unset sides start at twice the screen size (index 0 is height) and every retry
				// scales both by 0.8, truncated to int.
				if (targetHeight <= 0)
					targetHeight = screenSizes[0] * 2;
				targetHeight *= 0.8;
				if (targetWidth <= 0)
					targetWidth = screenSizes[1] * 2;
				targetWidth *= 0.8;
			} catch (Exception e) {
				bitmap = null;
				break;
			}
		}
		if (bitmap == null) {
			setResult(2);
			finish();
		}
		image.setImageBitmap(bitmap);
		image.setOnTouchImageViewListener(this);
		// Buttons are looked up and wired only after the image has loaded.
		back = findViewById(RES.id("back"));
		done = findViewById(RES.id("done"));
		roateLeft = findViewById(RES.id("roateLeft"));
		roateRight = findViewById(RES.id("roateRight"));
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		roateLeft.setOnClickListener(this);
		roateRight.setOnClickListener(this);
	}

	@Override
	public void onMove() {
	}
	@Override
	public void onClick(View v) {
		// Ids are resolved by name through RES on every click; a view matching none of the four
		// does nothing.
		if (v.getId() == RES.id("back"))
			onBackPressed();
		else if (v.getId() == RES.id("roateLeft"))
			roateLeft();
		else if (v.getId() == RES.id("roateRight"))
			roateRight();
		else if (v.getId() == RES.id("done"))
			save();
	}

	
}
