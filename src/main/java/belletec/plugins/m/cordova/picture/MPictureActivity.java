/*
 * Shows one local image, named by the "path" intent extra, full screen in a TouchImageView with a
 * back control that just finishes. onCreate loads the file through getScaledBitmap and then turns
 * it upright from its EXIF orientation. With no target size set, getScaledBitmap decodes the whole
 * file; otherwise it sub-samples and scales the image to fit targetWidth and targetHeight. Those
 * two fields are shared state: getScaledBitmap reorients them and the out-of-memory retry in
 * onCreate shrinks them, so each retry decodes a smaller image.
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

import org.apache.cordova.ExifHelper;

public class MPictureActivity extends Activity implements
		TouchImageView.OnTouchImageViewListener {
	private TouchImageView image = null;
	private View back = null;
	private Bitmap bitmap = null;
	private String path = null;
	private int targetWidth = -1, targetHeight = -1;

	/**
	 * Fits the original size inside the target box and keeps the aspect ratio; a non-positive
	 * target side is left free. E.g. 4000x3000 into 1000x1000: 1.33 > 1.0, so width is 1000 and
	 * height is 1000*3000/4000 = 750.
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
	 * Takes the sample factor from whichever side limits the fit, truncated by integer division.
	 * E.g. 4000x3000 to 1000x1000 gives 4000/1000 = 4; a source smaller than the target gives 0,
	 * which the decoder treats as no sub-sampling.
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
	private Bitmap getRotatedBitmap(int rotate, Bitmap bitmap,
			ExifHelper exif) {
		Matrix matrix = new Matrix();
		// Only a 180-degree turn rotates about the origin; every other angle turns about the
		// bitmap's centre.
		if (rotate == 180) {
			matrix.setRotate(rotate);
		} else {
			matrix.setRotate(rotate, bitmap.getWidth() / 2.0F,
					bitmap.getHeight() / 2.0F);
		}
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		// Resets the orientation held in the helper once the pixels are turned; nothing here
		// writes that data back to the file.
		exif.resetOrientation();
		return bitmap;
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
			// Swaps the target sides so the longer one lines up with the image's longer side. This
			// writes the fields, so later retries see the swapped values. E.g. a 800x1200 target
			// on a 4000x3000 image becomes 1200x800.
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
	
	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(RES.layout("m_picture_activity"));
		back = findViewById(RES.id("back"));
		image = (TouchImageView) findViewById(RES.id("img"));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		path = getIntent().getStringExtra("path");
		if ("".equals(path))
			onBackPressed();
		int[] screenSizes = getScreenSize(this);
		// Loops only on OutOfMemoryError; a finished decode or any other exception ends it.
		while (true) {
			try {
				bitmap = getScaledBitmap(path);
				// Catching Exception lets a file without readable EXIF show unrotated. An
				// OutOfMemoryError thrown while rotating is an Error, not an Exception, so it
				// still reaches the outer catch and triggers a smaller retry.
				try {
					ExifHelper exif = new ExifHelper();
					exif.createInFile(path);
					exif.readExifData();
					int rotate = exif.getOrientation();
					if (rotate != 0) {
						bitmap = this.getRotatedBitmap(rotate, bitmap,
								exif);
					}
				} catch (Exception e) {
				}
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
				// The first retry fills each unset side with twice the screen size (index 0 is the
				// height), and every retry then cuts both sides by 20%; the compound assignment
				// truncates back to int. E.g. a 1920-pixel screen height gives 3840, then 3072,
				// then 2457.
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
			onBackPressed();
		}
		image.setImageBitmap(bitmap);
		image.setOnTouchImageViewListener(this);
	}

	@Override
	public void onMove() {
	}
}
