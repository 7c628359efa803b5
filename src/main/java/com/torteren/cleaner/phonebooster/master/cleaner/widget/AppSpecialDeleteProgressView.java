/*
 * Draws a circular progress arc in a square view. onMeasure fixes the square side and the arc's
 * bounding rectangle, setProgressNum turns a fraction into a sweep angle and requests a redraw,
 * and onDraw strokes that arc with a rotated sweep gradient from the 90 degree position, the
 * bottom of the circle, since canvas angles run clockwise from the right.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialDeleteProgressView extends View {

    private Paint paint;
    private RectF rect;
    private float startAngle = 90;
    private float startAngleOffset  = -270;
    /**
     * Zero until setProgressNum is called, so no arc shows at first.
     */
    private float sweepAngle = 0;
    private int backgroundColor;
    private int progressColor;
    private float strokeWidth;
    private double progress = 0.5;
    /**
     * Field initializers run after the super constructor, so getContext already works here; this
     * is the default side length.
     */
    private int size = dpToPx(100);

    public AppSpecialDeleteProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = dpToPx(8);
        readAttributes(context, attrs);
    }

    private int dpToPx(float dp) {
        // Rounds half away from zero; 100 dp at density 2.75 gives 275.5, truncated to 275.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    private int resolveDimension(int size, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        int finalSize;
        if (mode == MeasureSpec.EXACTLY) {
            finalSize = measureSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            finalSize = Math.min(size, measureSize);
        } else {
            finalSize = size;
        }
        return finalSize;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar);
        // Indices 0 to 2 are read by position, so the attribute order in the ProgressBar styleable
        // decides which value lands where; strokeWidth here replaces the constructor's value.
        progressColor = a.getColor(2, Color.YELLOW);
        backgroundColor = a.getColor(1, Color.BLACK);
        strokeWidth = a.getDimension(0, 8);
        a.recycle();
        rect = new RectF();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        SweepGradient sweepGradient = new SweepGradient(getMeasuredWidth()/2, getMeasuredHeight()/2, new int[]{Color.parseColor("#0069d5"), Color.parseColor("#0069d5"), Color.parseColor("#2beeff")}, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(86f, getMeasuredWidth()/2, getMeasuredHeight()/2);
        sweepGradient.setLocalMatrix(matrix);
        paint.setShader(sweepGradient);

        canvas.drawArc(rect, startAngle, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int h = resolveDimension(size, heightMeasureSpec);
        int w = resolveDimension(size, widthMeasureSpec);
        int min = Math.min(h, w);
        setMeasuredDimension(min, min);
        // Insetting by half the stroke keeps it inside the view; a side of 300 with a stroke of 8
        // gives a rect from 4 to 296.
        rect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
    }

    public void setProgressNum(double p) {
        progress = p;
        // p is a fraction of a full turn: 0.25 gives 90 degrees and 1 a full circle;
        // postInvalidate lets any thread call this.
        sweepAngle = (float) (p * 360);
        postInvalidate();
    }
}
