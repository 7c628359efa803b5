/*
 * Turns each battery-changed broadcast into a percent, a charging flag, voltage and temperature.
 * These are posted as a BatteryCommand on RxBus, and the temperature, raw level and percent are
 * stored in PhoneStatusManager. register attaches a new instance at runtime, and Android delivers
 * the current sticky battery state to it right away.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.torteren.cleaner.phonebooster.master.cleaner.command.BatteryCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.PhoneStatusManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;

/**
 * 电量变化监听
 */
public class BatteryReceiver extends BroadcastReceiver {

    private final String logTag = getClass().getName();

    /**
     * Last charging state seen by this instance. It starts false, so RemoteViewManager is told
     * only when charging starts or later changes, not on a first broadcast that reports not
     * charging.
     */
    private boolean isCharging;

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(new BatteryReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        int current = bundle.getInt(BatteryManager.EXTRA_LEVEL);// 获得当前电量
        int total = bundle.getInt(BatteryManager.EXTRA_SCALE);// 获得总电量
        // The level is scaled to a percent with integer math: a level of 150 on a scale of 200
        // gives 75.
        int percent = current * 100 / total;
        float voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        float temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging, as well as one that is actively charging.
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING) || (status == BatteryManager.BATTERY_STATUS_FULL);

        if (isCharging != this.isCharging) {
            this.isCharging = isCharging;
            RemoteViewManager.INSTANCE.setChargeState(isCharging);
        }

        String message = "BatteryReceiver isCharging ==>> " + isCharging;
        L.log(message);
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            RxBus.getInstance().postSticky(new BatteryCommand(isCharging, percent, voltage, temperature));
            // 温度以0.1摄氏度为单位
            int cpuTemperature = intent.getIntExtra("temperature", -1) / 10;
            // Holds the raw EXTRA_LEVEL value on the broadcast's own scale, while setBatteryLevel
            // gets the computed percent.
            int chargeState = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            PhoneStatusManager.INSTANCE.setBatteryHealth(cpuTemperature);
            PhoneStatusManager.INSTANCE.setChargeState(chargeState);
            PhoneStatusManager.INSTANCE.setBatteryLevel(percent);

            LogUtil.logInfo(logTag, "CPU温度为:" + cpuTemperature);
            LogUtil.logInfo(logTag, "电量为:" + chargeState);
        }
    }
}
