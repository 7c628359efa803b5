/*
 * Draws a filled circle whose radius animates from zero to the distance between a given window
 * point and the view's farthest corner, so the colour spreads over the whole view. startReveal
 * turns the point into view coordinates and runs a ValueAnimator whose updates store the radius
 * and invalidate; onDraw paints the current circle, and detaching from the window cancels the
 * animation.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Guide highlight: a circle of the fill colour that grows from a point on the screen until it
 * covers the whole view.
 */
public class GuideRevealView extends View {
    private static final long REVEAL_DURATION = 500L;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float centerX;
    private float centerY;
    private float radius;
    private ValueAnimator animator;

    public GuideRevealView(Context context) {
        this(context, null);
    }

    public GuideRevealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /** Grows the circle from center[0], center[1] (window coordinates) to the farthest corner. */
    public void startReveal(int[] center) {
        int[] location = new int[2];
        getLocationInWindow(location);
        // The centre arrives in window coordinates; subtracting the view's own window position
        // gives canvas coordinates.
        centerX = center[0] - location[0];
        centerY = center[1] - location[1];
        // The farthest of the four corners is used so the final circle covers the view: in a
        // 100×200 view with centre (20, 50), the corner (100, 200) gives hypot(80, 150) = 170,
        // beating 53.9, 94.3 and 151.3.
        float maxRadius = (float) Math.max(
                Math.max(Math.hypot(centerX, centerY), Math.hypot(getWidth() - centerX, centerY)),
                Math.max(Math.hypot(centerX, getHeight() - centerY), Math.hypot(getWidth() - centerX, getHeight() - centerY)));
        // A second call cancels the running reveal, so only one animator writes radius and the new
        // one restarts from 0.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(REVEAL_DURATION);
        animator.addUpdateListener(a -> {
            radius = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops further update callbacks once the view is off screen.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first reveal the radius is 0, so nothing is drawn.
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
        }
    }
}
