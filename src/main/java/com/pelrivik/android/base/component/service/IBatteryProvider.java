package com.pelrivik.android.base.component.service;

import android.content.Context;

/**
 * What the battery module offers the cleaner app.
 */
public interface IBatteryProvider {

    void startBatteryProtect(Context context);

    void startBatterySave(Context context);

    void startLowPowerSetting(Context context);
}
