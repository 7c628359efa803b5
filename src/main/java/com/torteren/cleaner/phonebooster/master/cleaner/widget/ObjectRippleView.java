/*
 * Animates filled hexagons centred in the view that grow and fade. start sets running and runs a
 * self-reposting runnable that adds a shape every speed milliseconds. Each shape records its
 * creation time, and onDraw derives its radius and alpha from the elapsed time, drops shapes older
 * than duration and keeps redrawing every 10 ms while any remain. maxRadius comes from the view
 * size unless setMaxRadius has fixed it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 六边形波纹动画
 */
public class ObjectRippleView extends View {
    private float initialRadius = 0;
    private long duration = 4000;
    private int speed = 1500;
    private float maxRadiusRate = 1.2f;
    private boolean maxRadiusSet;
    private float maxRadius;
    private List<Circle> circles = new ArrayList<>();
    /**
     * Re-posts itself only while running is true, so the chain stops at the first run after
     * running becomes false.
     */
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
    public boolean running;
    private int centerOffset;
    private long lastCircleTime;
    private Path path = new Path();

    public ObjectRippleView(Context context) {
        super(context);
        initPaint();
    }

    public ObjectRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    /**
     * Builds a pointy-topped regular hexagon with circumradius radius: the top and bottom vertices
     * sit radius away, and the side vertices sit ±sqrt(3)·radius/2 across and ±radius/2 up or
     * down, so radius 100 gives about ±86.6 and ±50. The single path field is reset and returned,
     * so the result is only valid until the next call.
     */
    private Path buildPath(float radius) {
        double sqrt3 = Math.sqrt(3);
        int height = getHeight();
        int width = getWidth();
        float cx = width / 2;
        float cy = height / 2;
        float halfWidth = (float) (sqrt3 * radius) / 2;
        path.reset();
        path.moveTo(cx, cy - radius);
        path.lineTo(cx, cy - radius);
        path.lineTo(cx + halfWidth, cy - radius / 2);
        path.lineTo(cx + halfWidth, cy + radius / 2);
        path.lineTo(cx, cy + radius);
        path.lineTo(cx - halfWidth, cy + radius / 2);
        path.lineTo(cx - halfWidth, cy - radius / 2);
        path.lineTo(cx, cy - radius);
        path.close();
        return path;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void addCircle() {
        long now = System.currentTimeMillis();
        // Shapes are spawned at most once per speed milliseconds, however addCircle is reached,
        // because lastCircleTime is updated only when a shape is actually added.
        if (now - lastCircleTime < speed) {
            return;
        }
        Circle circle = new Circle();
        circles.add(circle);
        invalidate();
        lastCircleTime = now;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Circle> iterator = circles.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            float radius = circle.getRadius();

            // Expiry is by elapsed time, so a shape is drawn only while its progress is below 1
            // and its alpha is still positive.
            if (System.currentTimeMillis() - circle.startTime < duration) {
                paint.setAlpha(circle.getAlpha());
                canvas.drawPath(buildPath(radius), paint);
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
            // Unless setMaxRadius was called, the largest radius is maxRadiusRate times half the
            // shorter side: 500 by 400 px at the default 1.2 gives 400 * 1.2 / 2 = 240 px. A new
            // rate only takes effect at the next size change.
            maxRadius = (Math.min(w, h) * maxRadiusRate) / 2;
        }
    }

    public void start() {
        // Setting running alone posts nothing; this starts the chain, adding a shape at once.
        if (!running) {
            running = true;
            spawnRunnable.run();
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

        int getAlpha() {
            // Alpha falls linearly with progress and is scaled by 0.6, so a shape starts at 153
            // and is about 76 halfway through.
            double alpha = (1.0f - getProgress()) * 255.0f;
            return (int) (alpha * 0.6);
        }

        float getRadius() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            // With the linear interpolator, a 4000 ms duration and a radius growing from 0 to 240,
            // a shape that is 1000 ms old has radius 60.
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }

        float getProgress() {
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return percent;
        }
    }
}
