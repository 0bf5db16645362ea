/*
 * Draws a circular step-progress dial. It shows a filled disc, a white ring, a yellow arc that
 * grows clockwise from the top, and an orange dot at the arc's end. Below these it draws the step
 * count and the target as text. onMeasure stores the size in mWidth and mHeight, and onDraw reads
 * them. setCurrentCount stores the raw count for the text and a value clamped to maxCount for the
 * arc, then requests a redraw. setDontfresh(true) makes onDraw return after clearing nothing, so
 * the view shows no content.
 */
package com.synovik.wrist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ProgressView extends View {
    /**
     * Denominator of the arc fraction. It starts at 1 so the sweep is defined before a target is
     * set.
     */
    private float maxCount = 1;
    private float currentCount = 0;
    /**
     * Unclamped count passed to setCurrentCount. Only the number text uses it.
     */
    private float originCount = 0;
    /**
     * Written only in onMeasure, so onDraw uses whatever size the last measure pass stored.
     */
    private int mWidth, mHeight;
    private boolean dontfresh = false;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * dp转px
     */
    private int dipToPx(int dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds half away from zero. For example, 15dp at density 2.75 gives 41.25 + 0.5 = 41.75,
        // which truncates to 41.
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    private void init(Context context) {
    }

    public float getCurrentCount() {
        return currentCount;
    }

    public boolean getDontfresh() {
        return dontfresh;
    }

    public float getMaxCount() {
        return maxCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (dontfresh)
            return;

        int centerX = mWidth/2;  //x轴圆心
        int centerY = mHeight/2; //y轴圆心
        float circleLineStrokeWidth = mWidth / 25; //画笔宽度
        // Radius is the smaller half-dimension minus two stroke widths. For example, 250x300 gives
        // stroke 250/25 = 10 (integer division) and radius 125 - 20 = 105.
        int radius = (int)(((mWidth/2 > mHeight/2)?(mHeight/2):(mWidth/2)) - 2.0f * circleLineStrokeWidth);

        // 内圆
        Paint circlePaint = new Paint();
        circlePaint.setColor(Color.argb(0x4d, 0xff, 0xff, 0xff));
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        // 圆环
        Paint paint = new Paint();
        paint.setColor(Color.argb(255, 255, 255, 255));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(centerX, centerY, radius, paint);

        // 显示计算
        float currentSpeed = (float)((double)currentCount*Math.PI*2/ (double)maxCount);
        if(currentCount > maxCount) {
            currentSpeed = (float)(Math.PI*2); // 2*PI
        }

        // Puts the dot on the circle, measured clockwise from twelve o'clock. At PI/2 it gives x =
        // 1 and y = 0, so the dot sits at three o'clock. The y value is subtracted because canvas
        // y grows downward.
        double currentSpeedOriginX = Math.cos(Math.PI/2 - currentSpeed); // sin(X)=cos(PI/2-X) 第一象限
        double currentSpeedOriginY = Math.sin(Math.PI/2 - currentSpeed);

        // 其他画笔
        Paint arcPainter = new Paint();
        arcPainter.setColor(Color.argb(255, 255, 255, 0)); // yellow
        arcPainter.setAntiAlias(true);
        arcPainter.setStrokeWidth(circleLineStrokeWidth/4);
        arcPainter.setStyle(Paint.Style.STROKE);

        RectF oval = new RectF();
        oval.left = centerX - radius;
        oval.top = centerY - radius;
        oval.right = centerX + radius;
        oval.bottom = centerY + radius;
        // Minus 90 degrees starts the sweep at the top. The sweep is the same angle in degrees,
        // positive and therefore clockwise.
        float startAngle = -90;
        float currentAngel360 = (float)(180*currentSpeed / Math.PI);
        canvas.drawArc(oval, startAngle, currentAngel360, false, arcPainter); // yellow line

        // 光标处绘制
        circlePaint.setColor(Color.argb(255, 255, 139, 4)); //orange
        canvas.drawCircle((float)(centerX + currentSpeedOriginX*radius), (float)(centerY - currentSpeedOriginY*radius), circleLineStrokeWidth, circlePaint); //动态点

        //绘制文字
        float lineHeight = centerY - radius/3; //第一行文字中心y坐标
        float lineWidth = centerX; // 居中

        Paint painter = new Paint();
        painter.setColor(Color.argb(255, 255, 255, 255));
        painter.setAntiAlias(true);
        painter.setStyle(Paint.Style.STROKE);
        painter.setTextSize(radius/3.0f);
        painter.setTextAlign(Paint.Align.CENTER);

        // Shows originCount, so the number can exceed the target while the arc stays full.
        canvas.drawText(String.valueOf((int)originCount), lineWidth, lineHeight, painter); //Step count

        painter.setTextSize(radius/6.0f); //Text size
        canvas.drawText("步数", lineWidth, centerY, painter); //Step String

        lineHeight = centerY + radius/2; //第二行文字中心y坐标
        canvas.drawText("目标步数：" + String.valueOf((int)(maxCount)), lineWidth, lineHeight, painter); //target step

        // 圆环
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //定义默认值
        int defaultHeight = 15;

        //获取宽的模式和尺寸
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        //获取高的模式和尺寸
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width takes the offered size for both exact and at-most specs, and falls back to 0 when
        // unspecified.
        if (widthSpecMode == MeasureSpec.EXACTLY || widthSpecMode == MeasureSpec.AT_MOST) {
            mWidth = widthSpecSize;
        } else {
            mWidth = 0;
        }

        //高度为wrap_content或未指定时，设置默认值
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            mHeight = heightSpecSize;
        } else {
            // Any height that is not exact uses 15dp.
            mHeight = dipToPx(defaultHeight);
        }

        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Keeps the raw value for display and clamps only the arc value to maxCount, then invalidates
     * to trigger onDraw.
     */
    public void setCurrentCount(float Count) {
        originCount = Count;

        if (Count > maxCount)
            Count = maxCount;

        currentCount = Count;
        invalidate();
    }

    public void setDontfresh(boolean donfresh) {
        this.dontfresh = donfresh;
    }

    /**
     * Does not invalidate, so the new target appears on the next redraw, such as the one
     * setCurrentCount triggers.
     */
    public void setMaxCount(float maxCount) {
        this.maxCount = maxCount;
    }

}
