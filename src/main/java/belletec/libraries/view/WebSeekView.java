/*
 * Draws a horizontal bar progress indicator. The background colour is filled first, then a line
 * runs from the left edge for the given percent of the view width. onMeasure records the size and
 * sets the stroke width to the full height, so the line is drawn as a solid bar.
 */
package belletec.libraries.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;

public class WebSeekView extends View {

    private int width;
    private int height;
    private Paint paint;
    private int progress = 0;
    private PaintFlagsDrawFilter pfd;
    private int color = 0xff00ff00;
    private int bgColor = Color.TRANSPARENT;

    public WebSeekView(Context context) {
        super(context);
        init();
    }

    public WebSeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(pfd);
        canvas.drawColor(bgColor);
        paint.setColor(color);
        // Bar length is progress percent of the width in integer math: 40 on a width of 500 gives
        // 200. The line runs along the middle, so the stroke covers the whole height.
        canvas.drawLine(0, height / 2f, progress * width / 100, height / 2f, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are read back from here and drive both the stroke width and the bar
        // length in onDraw.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        paint.setStrokeWidth(height);
    }

    /**
     * The value is not clamped, so numbers above 100 draw a bar longer than the view width.
     */
    public void progress(int progressPercent) {
        progress = progressPercent;
        invalidate();
    }

    /**
     * reset, setBgColor and setColor do not invalidate, so their changes show at the next redraw.
     */
    public void reset() {
        progress = 0;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
