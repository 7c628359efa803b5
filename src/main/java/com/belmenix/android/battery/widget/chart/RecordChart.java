/*
 * Draws the ChartData list as evenly spaced bars in a custom View. setData replaces the list and
 * redraws, onMeasure asks for 160dp of height by default, and onDraw splits the width into one
 * slot per item, with a label band across the top.
 */
package com.belmenix.android.battery.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belmenix.android.battery.widget.chart.data.ChartData;

import java.util.ArrayList;

/**
 * Bar chart of the charge records: one bar per record, as tall as the percent gained, with the
 * estimated capacity written above it.
 */
public class RecordChart extends View {
    private final ArrayList<ChartData> data = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to scale the text size, the label band and the default height.
     */
    private final float density;

    public RecordChart(Context context) {
        this(context, null);
    }

    public RecordChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.rgb(67, 160, 71));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(ArrayList<ChartData> items) {
        data.clear();
        data.addAll(items);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (160 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float labelHeight = 14 * density;
        float chartHeight = getHeight() - labelHeight;
        // Example: 300px wide with 3 items gives 100px slots and 50px bars, and bar i starts at
        // i*100+25, so it is centred in its slot.
        float slot = (float) getWidth() / data.size();
        float barWidth = slot / 2;
        for (int i = 0; i < data.size(); i++) {
            ChartData item = data.get(i);
            float left = i * slot + (slot - barWidth) / 2;
            // Percent is clamped to 0-100. So 100 reaches up to the label band, 0 gives a bar of
            // zero height at the bottom, and 50 starts halfway down the chart area.
            float top = labelHeight + chartHeight * (1 - Math.max(0, Math.min(100, item.percent)) / 100f);
            canvas.drawRect(left, top, left + barWidth, getHeight(), barPaint);
            canvas.drawText(String.valueOf(item.capacity), left + barWidth / 2, top - 2 * density, textPaint);
        }
    }
}
