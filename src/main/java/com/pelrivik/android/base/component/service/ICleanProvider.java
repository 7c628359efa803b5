package com.pelrivik.android.base.component.service;

import android.content.Context;

/**
 * What the cleaner app offers the battery module.
 */
public interface ICleanProvider {

    /** Opens the battery screen (or its permission prompt). */
    void openBatteryModule(Context context);

    /** Schedules the daily switch to the saver mode at max time and back at min time. */
    void setBatteryTiming(Context context, int maxHour, int maxMinute, int minHour, int minMinute);
}
