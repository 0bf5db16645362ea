/*
 * Clips the image to a rounded rectangle before ImageView draws it.
 */
package com.synovik.wrist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图标：图片按圆角矩形（圆角半径为短边的八分之一）裁剪后显示。
 */
public class RoundrectImage extends ImageView {
	/**
	 * Reused on every draw; reset clears the previous outline.
	 */
	private final Path clip = new Path();

	public RoundrectImage(Context context) {
		super(context);
	}

	public RoundrectImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		// For a 160x120 view the radius is 120/8 = 15; save and restore keep the clip from
		// reaching later drawing on this canvas.
		float r = Math.min(w, h) / 8;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
