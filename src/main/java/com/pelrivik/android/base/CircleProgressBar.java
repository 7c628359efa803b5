/*
 * Draws a light grey full ring with a green arc over it, whose sweep is in proportion to the
 * progress. The view is measured as a square, and the stroke width scales with its size.
 */
package com.pelrivik.android.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0..100).
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: for example, 150 becomes 100 and -5 becomes 0.
        // invalidate() schedules the redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** A ring of 120 dp unless the layout gives a size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        // resolveSize honours exact and at-most specs from the layout. Taking the smaller side
        // keeps the view square; for example, specs of 300 by 200 px give 200 by 200.
        int side = Math.min(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the smaller side, and the oval is inset by half the stroke so
        // the stroke stays inside the bounds. For example, a 200 px view gives a 20 px stroke and
        // an oval from 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        // The grey full ring is drawn first, so the green arc is painted on top of it.
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.GREEN);
        // A start angle of -90 is twelve o'clock. The sweep uses float math, so progress 25 gives
        // 90 degrees, a quarter of the ring.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
    }
}
