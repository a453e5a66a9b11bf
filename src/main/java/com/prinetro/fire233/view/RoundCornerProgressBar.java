/*
 * A custom View that draws a pill-shaped progress bar. Each draw paints a full-width light gray
 * rounded track, then an orange rounded fill whose width is the clamped progress/max share of the
 * view. setMax and setProgress only store the value and ask for a redraw.
 */
package com.prinetro.fire233.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with round ends: a light track, filled from the left by progress out of max.
 */
public class RoundCornerProgressBar extends View {

    private float mMax = 100.0F;
    private float mProgress = 0.0F;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public RoundCornerProgressBar(Context context) {
        super(context);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(float max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        // The corner radius is half the height, so both ends are full semicircles.
        float radius = getHeight() / 2.0F;

        mPaint.setColor(Color.LTGRAY);
        mRect.set(0, 0, width, getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // The ratio is clamped to 0..1 and is 0 when max is zero or negative, which avoids
        // dividing by zero; progress 150 of max 100 draws a full bar.
        float ratio = mMax > 0 ? Math.max(0.0F, Math.min(1.0F, mProgress / mMax)) : 0.0F;
        if (ratio > 0) {
            mPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
            // The fill is at least 2*radius wide, so a small ratio still shows a whole round cap.
            // With width 300, height 20 and ratio 0.02, the width is 6 and is raised to 20.
            mRect.set(0, 0, Math.max(width * ratio, 2 * radius), getHeight());
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
