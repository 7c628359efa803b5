package com.belmenix.android.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmenix.android.battery.receiver.BatteryReceiver;
import com.belmenix.android.battery.ui.ChargeActivity;
import com.belmenix.android.battery.ui.mode.LowPowerSetActivity;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.component.ComponentFactory;
import com.pelrivik.android.base.component.service.IBatteryProvider;

/**
 * The battery module as the component registry loads it (AppConfig.batteryAppClasses): made once
 * by the Application, it starts the module's battery receiver and opens the module's screens.
 */
public class BatteryApp implements IBatteryProvider {

    public BatteryApp() {
        BatteryReceiver.register(BaseApp.getInstance().getContext());
    }

    /** The battery saver entry lives in the cleaner app (scan or detail screen). */
    @Override
    public void startBatteryProtect(Context context) {
        ComponentFactory.getInstance().getCleanProvider().openBatteryModule(context);
    }

    /** The charging entry of the status notification: the charge screen. */
    @Override
    public void startBatterySave(Context context) {
        start(context, ChargeActivity.class);
    }

    @Override
    public void startLowPowerSetting(Context context) {
        start(context, LowPowerSetActivity.class);
    }

    private static void start(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
