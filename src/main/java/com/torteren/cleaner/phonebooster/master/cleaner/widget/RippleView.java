/*
 * Animates stroked circles that expand around a point near the view's centre, fading in and then
 * out. start begins a self-reposting runnable that adds a circle at most once every speed
 * milliseconds. onDraw works out each circle's radius from its age, removes circles older than
 * duration and keeps redrawing every 10 ms while any are left. The largest radius follows from the
 * view size unless setMaxRadius has been called.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RippleView extends View {
    private float initialRadius = 0;
    private long duration = 2500;
    private int speed = 1500;
    private float maxRadiusRate = 1.0f;
    private boolean maxRadiusSet;
    private float maxRadius;
    private List<Circle> circles = new ArrayList<>();
    private Runnable spawnRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addCircle();
                postDelayed(spawnRunnable, speed);
            }
        }
    };

    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint;
    private boolean running;
    private int centerOffset;
    private long lastCircleTime;

    public RippleView(Context context) {
        super(context);
        initPaint();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width is whatever DeviceUtils.dpToPx returns for 2.0f, and STROKE style draws
        // rings rather than discs until setStyle changes it.
        paint.setStrokeWidth(DeviceUtils.dpToPx(2.0f));
    }

    private void addCircle() {
        long now = System.currentTimeMillis();
        if (now - lastCircleTime < speed) {
            return;
        }
        Circle circle = new Circle();
        circles.add(circle);
        invalidate();
        lastCircleTime = now;
    }

    public void start() {
        if (!running) {
            running = true;
            spawnRunnable.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circles.iterator();
        float x = 0;
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            x = circle.getRadius();

            if (System.currentTimeMillis() - circle.startTime < duration) {
                paint.setAlpha(circle.getAlpha());
                // The centre is moved down by half of centerOffset using integer division, so an
                // offset of 41 shifts it by 20 px.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2 + centerOffset / 2, x, paint);
            } else {
                iterator.remove();
            }
        }
        if (circles.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // At the default rate of 1.0 the circles grow to half the shorter side, for example
            // 200 px in a 500 by 400 view.
            maxRadius = (Math.min(w, h) * maxRadiusRate) / 2;
        }
    }

    public void setCenterOffset(int offset) {
        this.centerOffset = offset;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        maxRadiusSet = true;
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    private class Circle {
        private long startTime = System.currentTimeMillis();
        Circle() {
        }

        /**
         * Alpha rises linearly over the first 140 px of growth past initialRadius and falls back
         * to zero at 280 px, capped at 12 percent of full: 70 px out gives 255 * 0.5 * 0.12 = 15,
         * the peak at 140 px gives 30, and anything past 280 px gives 0. The ramp uses fixed pixel
         * distances, so it does not follow duration or maxRadius.
         */
        int getAlpha() {
            float x = getRadius();
            float start = initialRadius;
            float range = 280.0f;
            float middle = initialRadius + range / 2;
            float end = initialRadius + range;
            if (x <= middle) {
                return (int) (255 * ((x - start) / (range / 2)) * 0.12);
            } else if (x <= end) {
                return (int) (255 * ((end - x) / (range / 2)) * 0.12);
            } else {
                return 0;
            }
        }

        float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // onDraw reads the radius before its expiry check, so percent can pass 1 for a circle
            // about to be removed; that value is then never drawn.
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }
    }
}
