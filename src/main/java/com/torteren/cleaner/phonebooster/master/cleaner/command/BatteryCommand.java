package com.torteren.cleaner.phonebooster.master.cleaner.command;

/**
 * Sticky RxBus event with the battery state, posted by the app's BatteryReceiver. Temperature is
 * in tenths of a degree, voltage in millivolts, level in percent.
 */
public class BatteryCommand {
    private final boolean charging;
    private final int level;
    private final float voltage;
    private final float temperature;

    public BatteryCommand(boolean charging, int level, float voltage, float temperature) {
        this.charging = charging;
        this.level = level;
        this.voltage = voltage;
        this.temperature = temperature;
    }

    public boolean isCharging() {
        return charging;
    }

    public int getLevel() {
        return level;
    }

    public float getVoltage() {
        return voltage;
    }

    public float getTemperature() {
        return temperature;
    }

    /** The security check's battery risk: still on the charger at 100 %. */
    public boolean hasRisk() {
        return charging && level == 100;
    }
}
