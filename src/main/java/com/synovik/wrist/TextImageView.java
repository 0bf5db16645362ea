/*
 * Draws the view's bitmap scaled to fit while keeping its aspect ratio, centred with equal bands
 * on the free axis. It then overlays `sText` at the top left in amber, outlined in grey. Without a
 * drawable, drawing falls back to the normal `ImageView` path.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TextImageView extends ImageView {

	public String sText;
	
	public TextImageView(Context context) {
		super(context);
		sText = "";
	}
	
	public TextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sText = "";
	}
	
	public TextImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		sText = "";
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable dd = this.getDrawable();
		if (dd != null) {
			// Requires the drawable to be a `BitmapDrawable`; any other type throws
			// `ClassCastException` here.
			Bitmap dBitmap = ((BitmapDrawable)dd).getBitmap();
			
			if (dBitmap != null) {
				int bw = dBitmap.getWidth();
				int bh = dBitmap.getHeight();
				int vw = this.getWidth();
				int vh = this.getHeight();
				
				if (bw > 0 && bh > 0  && vw > 0 && vh > 0) {
					// Fits to the width first and switches to the height if that overflows. For a
					// 400×300 bitmap in a 200×200 view, the height is 150, leaving a 25 px band
					// top and bottom. For 300×400, the first height of 266 overflows, so the
					// result is 150×200 with 25 px at each side.
					int nvw = vw;
					int nvh = vw * bh / bw;
					
					if (nvh > vh) {
						nvw = vh * bw / bh;
						nvh = vh;
					}
					
					Paint offPaint = new Paint();
					offPaint.setAntiAlias(true);
					offPaint.setFilterBitmap(true);
					
					int offleft = (vw - nvw)/2; 
					int offtop = (vh - nvh)/2;
					
					canvas.drawBitmap(dBitmap, new Rect(0, 0, bw, bh), new Rect(offleft, offtop, offleft + nvw, offtop + nvh), offPaint);
					
				}
			
				// Text is drawn only when a bitmap exists, since this block sits inside the null
				// check.
				if (sText != null && sText.length() > 0) {
					Paint xy_paint = new Paint(); 
					xy_paint.setColor(Color.argb(255, 128, 128, 128));
					xy_paint.setAntiAlias(true);
					xy_paint.setStyle(Paint.Style.STROKE);
					
					Paint value_paint = new Paint(); 
					value_paint.setColor(Color.argb(255, 255, 204, 64));
					value_paint.setAntiAlias(true);
					value_paint.setStyle(Paint.Style.STROKE);
					
					// Text size scales with the view height; a 320 px view gives size 20, x 10 and
					// baseline 20.
					float textSize = (float)this.getHeight() / 16.0f;
					xy_paint.setTextSize(textSize);
					value_paint.setTextSize(textSize);
					xy_paint.setTextAlign(Paint.Align.LEFT);
					value_paint.setTextAlign(Paint.Align.LEFT);
					
					float offx = textSize/2.0f;
					float offy = textSize;
					// Four grey copies shifted 1 px diagonally form an outline behind the amber
					// text.
					canvas.drawText(sText, offx - 1, offy - 1, xy_paint);
					canvas.drawText(sText, offx + 1, offy - 1, xy_paint);
					canvas.drawText(sText, offx - 1, offy + 1, xy_paint);
					canvas.drawText(sText, offx + 1, offy + 1, xy_paint);
					
					canvas.drawText(sText, offx, offy, value_paint);
				}
			}
		}
		else {
			super.onDraw(canvas);
		}
		
	}
	
	public void setText(String s) {
		
		sText = s;
	}
	
	
	
}
