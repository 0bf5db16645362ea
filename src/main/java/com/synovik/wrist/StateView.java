/*
 * Draws a line chart of `cells` on a half-transparent black background. It draws two axes, a faint
 * vertical grid line per cell, a dot per value scaled against the largest value, a path joining
 * the dots, and the largest value at the top left. The x-axis labels are either each cell's name
 * or, when `isDaily` is set, fixed hour marks from 0:00 to 24:00. `onDraw` sizes everything from
 * `mWidth` and `mHeight`, which only `onMeasure` sets, so measuring must come first.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 绘制状态View
 *
 */

public class StateView extends View {

	private int mWidth;
	private int mHeight;
	/**
	 * Callers fill this list and set `isDaily` directly; `onDraw` reads them on every pass.
	 */
	public ArrayList<StateCell> cells = new ArrayList<StateCell>();
	/**
	 * Recomputed from `cells` on each draw, so any value written here beforehand is overwritten.
	 */
	public int maxValue = 1;
	public boolean isDaily = false;
	
	public StateView(Context context) {
		super(context);
		
		
	}
	
	public StateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StateView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}
	
	/**
	 * Rounds half away from zero; for example, 15 dip at density 1.5 gives 22.5 + 0.5, which
	 * truncates to 23 px.
	 */
	private int dipToPx(int dip) {
		return  (int) (dip * getContext().getResources().getDisplayMetrics().density + (dip >= 0 ? 0.5f : -0.5f));
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		Paint background = new Paint();
		background.setColor(Color.argb(128, 0, 0, 0));
		background.setAntiAlias(true);
		background.setStyle(Paint.Style.FILL);
		
		RectF backgroundRectF = new RectF(0, 0, mWidth, mHeight);
		canvas.drawRect(backgroundRectF, background);
		
		int size = cells.size();
		// With no cells, only the background is drawn, which also keeps the later division by
		// `size` and the `size - 1` lookup from running.
		if (cells.size() < 1) {
			return;
		}
		
		// Starting at 1 keeps the divisor non-zero when every value is 0 or negative.
		maxValue = 1;
		for (int i = 0; i < size; ++i) {
			if (maxValue < cells.get(i).cellValue) {
				maxValue  = cells.get(i).cellValue;
			}
		}
		
		// Margins are 1/26 of the width on each side and 10% of the height top and bottom; for
		// example, 520×150 with 24 cells gives `divWidth` 20, `cellWidth` 20, `divHeight` 15 and
		// `validHeight` 120.
		float divWidth = (float)mWidth / 26.0f;
		float validWidth = mWidth - 2*divWidth;  
		float cellWidth = validWidth / (float)size;
		float divHeight = mHeight * 0.1f;
		float validHeight = mHeight - divHeight - divHeight;
		
		Paint xy_paint = new Paint(); 
		xy_paint.setColor(Color.argb(255, 255, 255, 255));
		xy_paint.setStrokeWidth((float)1);
		xy_paint.setAntiAlias(true);
		xy_paint.setStyle(Paint.Style.STROKE);
		xy_paint.setStrokeCap(Paint.Cap.SQUARE);
		
		Paint value_paint = new Paint(); 
		value_paint.setColor(Color.argb(255, 255, 255, 255));
		value_paint.setStrokeWidth((float)3);
		value_paint.setAntiAlias(true);
		value_paint.setStyle(Paint.Style.STROKE);
		value_paint.setStrokeCap(Paint.Cap.ROUND);
		
		
		Paint vLine_paint = new Paint(); 
		vLine_paint.setColor(Color.argb(128, 255, 255, 255));
		vLine_paint.setStrokeWidth((float)1);
		vLine_paint.setAntiAlias(true);
		vLine_paint.setStyle(Paint.Style.STROKE);
		vLine_paint.setStrokeCap(Paint.Cap.SQUARE);
		
		canvas.drawLine(divWidth, mHeight - divHeight, mWidth - divWidth, mHeight - divHeight, xy_paint);
		canvas.drawLine(divWidth, mHeight - divHeight, divWidth, divHeight, xy_paint);
		
		Paint textXY = new Paint();
		textXY.setColor(Color.argb(255, 255, 255, 255));
		textXY.setAntiAlias(true);
		textXY.setStyle(Paint.Style.STROKE);
		
		// Label size is the cell width divided by the last cell's name length, capped at half the
		// bottom margin; names of 3 chars with `cellWidth` 20 give 6.67, under the cap of 7.5.
		// Daily mode overrides this with 3/5 of the margin, which is 9 here.
		float textXYSize = cellWidth/2;
		if (cells.get(size - 1).cellName.length() > 0) {
			textXYSize = cellWidth / cells.get(size - 1).cellName.length();	
		}
		if (textXYSize > divHeight / 2) {
			textXYSize = divHeight / 2;
		}
		
		if (isDaily) {
			textXYSize = divHeight *3/5;
		}
		textXY.setTextSize(textXYSize);
		textXY.setTextAlign(Paint.Align.CENTER);
		
		Paint point = new Paint();
		point.setColor(Color.argb(255, 255, 255, 255));
		point.setAntiAlias(true);
		point.setStyle(Paint.Style.FILL);
		
		Path vPath = new Path();
		
		
		// The path starts at the axis corner, so the line rises from the origin to the first dot.
		vPath.moveTo(divWidth, mHeight - divHeight);
		for (int i = 0; i < size; ++i) {
			
			canvas.drawLine(divWidth + (i+1)*cellWidth, mHeight - divHeight, divWidth + (i+1)*cellWidth, divHeight, vLine_paint);
			
			if (!isDaily) {
				float topTextY = mHeight - divHeight/2;
				float leftTextX = divWidth + i*cellWidth + cellWidth/2;
				canvas.drawText(cells.get(i).cellName, leftTextX, topTextY, textXY);
			}
			
			// A value of 50 with `maxValue` 100 gives a height of 60, placing the dot at y = 150 −
			// 15 − 60 = 75.
			float rectHeight = cells.get(i).cellValue * validHeight / (float)maxValue;
			float pointLeftX = divWidth + i*cellWidth + cellWidth/2;
			float pointTopY = mHeight - divHeight - rectHeight; 
			canvas.drawCircle(pointLeftX, pointTopY, 5, point);
			vPath.lineTo(pointLeftX, pointTopY);
		}
		
		if (isDaily) {
			float topTextY = mHeight - divHeight/4;
			canvas.drawText("0:00", divWidth, topTextY, textXY);
			canvas.drawText("6:00", divWidth + 1*validWidth/4, topTextY, textXY);
			canvas.drawText("12:00", divWidth + 2*validWidth/4, topTextY, textXY);
			canvas.drawText("18:00", divWidth + 3*validWidth/4, topTextY, textXY);
			canvas.drawText("24:00", divWidth + 4*validWidth/4, topTextY, textXY);
		}
		
		// A single cell would give only the origin-to-dot segment, so the path is drawn only for
		// two or more cells.
		if (size > 1) {
			canvas.drawPath(vPath, value_paint);
		}
		
		textXY.setTextSize(divHeight/2);
		// The text is centre-aligned, so x moves right by char count × text size / 2, putting the
		// label's left edge near the y axis.
		canvas.drawText(String.valueOf(maxValue), divWidth + (divHeight / 2.0f)*String.valueOf(maxValue).length()/2.0f, divHeight/2, textXY);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		// Width follows the parent's size for EXACTLY and AT_MOST; UNSPECIFIED gives 0.
		if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
			mWidth = widthSize;
		}
		else {
			mWidth = 0;
		}
		
		// Height is 15 dp unless the parent fixes it exactly.
		if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
			mHeight = dipToPx(15);
		}
		else {
			mHeight = heightSize;
		}
		
		setMeasuredDimension(mWidth, mHeight);
	}
	
	
	
}
