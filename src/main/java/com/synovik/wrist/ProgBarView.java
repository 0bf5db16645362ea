/*
 * Draws a horizontal progress bar as two round-capped lines as thick as the view is tall: a
 * light-gray full-width track and a foreColor bar covering currentCount/maxCount of the width.
 * onMeasure stores the size that onDraw uses. setCurrentCount clamps its value and triggers a
 * redraw.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class ProgBarView extends View {

	// 横向进度条的宽高
	private int mWidth, mHeight;
	/**
	 * Divisor of the fill fraction in onDraw.
	 */
	private float maxCount = 1.0f;
	private float currentCount=0.0f;
	private int foreColor = Color.RED;

	public ProgBarView(Context context) {
		super(context);
	}

	public ProgBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/**
		 * 画背景
		 */
		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.LTGRAY);
		bgPaint.setStrokeWidth(mHeight);
		bgPaint.setAntiAlias(true);
		bgPaint.setStyle(Style.STROKE);
		bgPaint.setStrokeCap(Paint.Cap.ROUND);
		// The endpoints are inset by half the height because round caps extend that far past each
		// end, so the track just reaches both edges.
		canvas.drawLine(mHeight/2, mHeight/2, mWidth-mHeight/2, mHeight/2,
				bgPaint);

		/**
		 * 画进度
		 */
		Paint proPaint = new Paint();
		proPaint.setColor(foreColor);
		proPaint.setStrokeWidth(mHeight);
		proPaint.setAntiAlias(true);
		proPaint.setStyle(Style.STROKE);
		proPaint.setStrokeCap(Paint.Cap.ROUND);
		// With width 300, height 30 and progress 0.5 of 1, the line runs from 15 to 135, and its
		// cap reaches 150, half the width.
		canvas.drawLine(mHeight/2, mHeight/2, mWidth*currentCount/maxCount-mHeight/2, mHeight/2,
				proPaint);

		return;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// 测量宽度
		if (widthSpecMode == MeasureSpec.EXACTLY
				|| widthSpecMode == MeasureSpec.AT_MOST) {
			mWidth = widthSpecSize;

		} else {
			mWidth = 0;
		}
		// 测量高度
		if (heightSpecMode == MeasureSpec.AT_MOST
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);

		} else {
			mHeight = heightSpecSize;
		}
		this.setMeasuredDimension(mWidth, mHeight);
		return;
	}

	private int dipToPx(int dip) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Rounds half away from zero: at density 1.5, 15 dp gives 22.5 + 0.5, which truncates to
		// 23 px.
		return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
	}
	
	public void setCurrentCount(float curCount){
		// Values above maxCount are clamped, so the bar never draws past full width.
		currentCount = curCount>maxCount?maxCount:curCount;
		invalidate();
	}
	public void setMaxCount(float mCount){
		// Does not redraw; the new maximum shows on the next invalidate, such as one from
		// setCurrentCount.
		maxCount = mCount;
	}
	
	public void setForeColor(int pcolor ) {
		// Also takes effect only on the next redraw.
		foreColor = pcolor;
	}
}
