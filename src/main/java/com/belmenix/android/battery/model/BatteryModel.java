package com.belmenix.android.battery.model;

import android.content.Intent;
import android.os.BatteryManager;

import com.belmenix.android.battery.util.CommonUtils;

import java.util.Locale;

/**
 * A battery snapshot built from the extras of the sticky ACTION_BATTERY_CHANGED broadcast. The
 * charge rate (mA) and the minutes of the running charge session are added by the receiver.
 */
public class BatteryModel {
    private final int level;
    private final int temperature;
    private final int voltage;
    private final int health;
    private final String technology;
    private final boolean charging;
    private double chargeRate;
    private int chargeMinutes;

    public BatteryModel(Intent intent) {
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / (scale > 0 ? scale : 100);
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        String tech = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        technology = tech == null ? "" : tech;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    public int getLevel() {
        return level;
    }

    /** Degrees Celsius; the broadcast gives tenths of a degree. */
    public String getTemperature() {
        return String.format(Locale.US, "%.1f", temperature / 10f);
    }

    /** Volts; the broadcast gives millivolts. */
    public String getVoltage() {
        return String.format(Locale.US, "%.2f", voltage / 1000f);
    }

    /** The string resource that names the battery health. */
    public int getHealth() {
        return CommonUtils.getChargeProtectionStringRes(health);
    }

    public String getTechnology() {
        return technology;
    }

    public boolean isCharging() {
        return charging;
    }

    public double getChargeRate() {
        return chargeRate;
    }

    public void setChargeRate(double chargeRate) {
        this.chargeRate = chargeRate;
    }

    public int getChargeMinutes() {
        return chargeMinutes;
    }

    public void setChargeMinutes(int chargeMinutes) {
        this.chargeMinutes = chargeMinutes;
    }
}
