/*
 * Draws a circular progress indicator. An optional bitmap is drawn in the middle of the view, and
 * over it a clockwise arc starts at the top and sweeps further as setProgress raises the percent.
 * All sizes come from the measured width alone, and onMeasure rebuilds the bitmap rectangle and
 * arc bounds. The height is never used, so a non-square view gets square geometry based on its
 * width. The arc is skipped while the angle is zero or less.
 */
package belletec.libraries.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * @ClassName: WebProgressView
 * @Description: 网络加载的进度条View
 */
public class WebProgressView extends View {

    private static final float START_INC = -90;// 起始角度
    private PaintFlagsDrawFilter paintFlagsDrawFilter;
    private Bitmap bitmap;
    private RectF rectf;
    private Paint paint;
    private RectF oval; // 用于定义的圆弧的形状和大小的界限
    // 旋转的角度 0-360
    private int angle = 0;

    // 颜色
    private int color = 0xffff0000;
    private float start;

    public WebProgressView(Context context) {
        super(context);
        init();
    }

    public WebProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paintFlagsDrawFilter = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setColor(color);
        // 起始角度为-90
        start = START_INC;
        angle = 0;
    }

    /**
     * The bitmap is inset by a fifth of the width and the ring by a twentieth, which is also the
     * stroke width. For a width of 200, the bitmap fills 40..160, the stroke is 10, and the oval
     * spans 10..190.
     */
    private void initSide(int width) {
        int _5_diff = width / 5;
        rectf = new RectF(_5_diff, _5_diff, width - _5_diff, width - _5_diff);
        // 圆弧线宽
        int _20_diff = width / 20;
        paint.setStrokeWidth(_20_diff);
        oval = new RectF(_20_diff, _20_diff, width - _20_diff,
                width - _20_diff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 从canvas层面去除绘制时锯齿
        canvas.setDrawFilter(paintFlagsDrawFilter);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, rectf, null);
        }
        // A sweep of 0 is skipped, so after reset only the bitmap shows.
        if (angle > 0) {
            // 绘制旋转的圆弧 从环形的上方开始画:起始角度:-90 顺时针方向走
            canvas.drawArc(oval, start, angle, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        initSide(width);
    }

    public void reset() {
        angle = 0;
        invalidate();
    }

    /**
     * The view is not invalidated here, so the new bitmap appears at the next redraw.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setColor(int newColor) {
        color = newColor;
        if (paint != null) {
            paint.setColor(color);
        }
    }

    /**
     * 设置进度
     *
     * @param percent 进度百分比
     */
    public void setProgress(int percent) {
        // Percent becomes degrees in integer math: 25 gives 90 and 33 gives 118. Values over 100
        // are capped at 360. Negative values give a negative angle, which onDraw does not draw.
        angle = percent * 360 / 100;
        if (angle >= 360) {
            angle = 360;
        }
        invalidate();
    }

}
