/*
 * An ImageView that clips its drawing to the largest circle centred in the view, so the picture
 * shows as a disc.
 */
package com.synovik.wrist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按视图内切圆裁剪后显示。
 */
public class CircularImage extends ImageView {
	private final Path clip = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clip.reset();
		// The radius is half the shorter side, e.g. a 100×60 view gets a circle of radius 30
		// centred at (50, 30).
		clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
		// The canvas state is saved and restored around the image draw, so the clip does not apply
		// to later drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
