package com.belmenix.android.battery.widget.chart.data;

/**
 * One charge record on the history chart: the percent gained and the estimated capacity (mAh).
 */
public class ChartData {
    public int percent;
    public int capacity;

    public ChartData(int percent, int capacity) {
        this.percent = percent;
        this.capacity = capacity;
    }
}
