/*
 * One Matrix holds the picture's transform, and zoom tracks its scale beside it. resetZoom fits
 * the picture whenever the bitmap or the view size changes. The scale detector multiplies zoom
 * within 1 to MAX_ZOOM about the fingers' focus, a one-finger move translates, and keepInside
 * corrects the position after each change. Every touch event ends by applying the matrix.
 */
package belletec.plugins.m.cordova.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows its picture fitted in the view; two fingers zoom it (1x to 4x), one finger pans it while
 * it is zoomed. The listener hears every move.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImageViewListener {
		void onMove();
	}

	private static final float MAX_ZOOM = 4f;

	private final Matrix matrix = new Matrix();
	/**
	 * Relative to the fitted size: 1 means fitted, and panning is off at that zoom.
	 */
	private float zoom = 1f;
	/**
	 * Last pointer position, from which the next move's delta is taken.
	 */
	private float lastX, lastY;
	private ScaleGestureDetector scaleDetector;
	private OnTouchImageViewListener listener = null;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						// Clamps the result and then derives the factor actually applied: at zoom
						// 3.5 a gesture factor of 1.5 would give 5.25, so next is 4 and the matrix
						// scales by 4 / 3.5 ≈ 1.14.
						float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
						factor = next / zoom;
						zoom = next;
						matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						keepInside();
						return true;
					}
				});
	}

	public void setOnTouchImageViewListener(OnTouchImageViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetZoom();
	}

	/** Back to the whole picture fitted and centred. */
	public void resetZoom() {
		zoom = 1f;
		matrix.reset();
		Drawable d = getDrawable();
		// Before layout the size is 0, so the matrix stays the identity and onSizeChanged fits the
		// picture later.
		if (d != null && getWidth() > 0 && getHeight() > 0) {
			matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		setImageMatrix(matrix);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetZoom();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Fed every event first, so isInProgress is current for the move case below.
		scaleDetector.onTouchEvent(event);
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on panning from the finger that stays.
			index = index == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// Pans only between scale gestures and only while zoomed in; at zoom 1 the fitted
			// picture stays put.
			if (!scaleDetector.isInProgress() && zoom > 1f) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			// Updated even when nothing pans, so a pan that starts after a scale does not jump.
			lastX = event.getX();
			lastY = event.getY();
			// The listener hears every move, whether or not the picture moved.
			if (listener != null)
				listener.onMove();
			break;
		}
		setImageMatrix(matrix);
		// Consumes every event, so the whole gesture keeps coming to this view.
		return true;
	}

	/** Centres a picture smaller than the view, and lets a larger one leave no gap at its edges. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null)
			return;
		// Maps the drawable's bounds through the matrix to find where the picture lies on screen.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		matrix.postTranslate(shift(r.left, r.right, getWidth()), shift(r.top, r.bottom, getHeight()));
	}

	private static float shift(float start, float end, int size) {
		// A picture that fits is centred. Example: view 1000, picture 600 wide starting at 50:
		// (1000 - 600) / 2 - 50 = 150, which moves it to 200..800.
		if (end - start <= size)
			return (size - (end - start)) / 2 - start;
		// Larger than the view with a gap at the start: the start moves back to 0.
		if (start > 0)
			return -start;
		// Gap at the end: the end moves out to the view's edge.
		if (end < size)
			return size - end;
		return 0;
	}
}
