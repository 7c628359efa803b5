/*
 * Draws a horizontal two-tone bar: the left part of the width, sized by the percent value, is
 * filled with one paint and the rest with another, and setPercent triggers a redraw.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class MainPercentView extends View {
    private Paint progressPaint;
    private Paint backgroundPaint;
    private float percent;

    public MainPercentView(Context context) {
        this(context, null);
    }

    public MainPercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainPercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#cc2887f4"));
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#4d2887f4"));
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        // Percent is on a 0–100 scale: a 300 px wide view at 40 gives 300 / 100 * 40 = 120 px of
        // fill, truncated to an int.
        int progressWidth = (int) ((float) width / 100 * percent);

        Rect progressRect = new Rect(0, 0, progressWidth, getHeight());
        canvas.drawRect(progressRect, progressPaint);
        // Starting this rectangle where the fill ends keeps the two rectangles from overlapping,
        // so no pixel is painted twice.
        Rect backgroundRect = new Rect(progressWidth, 0, width, getHeight());
        canvas.drawRect(backgroundRect, backgroundPaint);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // invalidate schedules a fresh draw so the new split appears.
        invalidate();
    }
}
