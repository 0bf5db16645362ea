/*
 * Draws a pill-shaped progress bar: a light grey rounded track fills the view, and a coloured
 * rounded segment covers progress/max of the width. setMax and setProgress store the value and
 * call invalidate, so each change leads to a redraw through onDraw.
 */
package com.calnolor.cpicmobile.view.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条，下载时以 KB 计数
 */
public class RoundCornerProgressBar extends View
{
    private long max = 0;
    private long progress = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public RoundCornerProgressBar(Context context)
    {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The minimum height is 12 dp converted to pixels with the display density, e.g. 24 px at
        // density 2.
        setMinimumHeight((int) (12 * context.getResources().getDisplayMetrics().density));
    }

    public long getMax()
    {
        return max;
    }

    public void setMax(long max)
    {
        this.max = max;
        invalidate();
    }

    public long getProgress()
    {
        return progress;
    }

    public void setProgress(long progress)
    {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // A radius of half the height makes both ends fully round.
        float radius = getHeight() / 2f;

        // 底色
        paint.setColor(Color.LTGRAY);
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);

        // 进度，max 为 0 时不画
        if (max > 0)
        {
            // The ratio is capped at 1, so progress above max fills the bar without overflowing.
            // For example, 300 of 1200 KB gives 0.25 of the width.
            float ratio = Math.min(1f, (float) progress / max);
            paint.setColor(Color.rgb(0x1e, 0x78, 0xd2));
            rect.set(0, 0, getWidth() * ratio, getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
