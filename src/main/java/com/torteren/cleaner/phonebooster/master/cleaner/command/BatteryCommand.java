package com.torteren.cleaner.phonebooster.master.cleaner.command;

/**
 * A battery snapshot: charging state, level in percent, voltage in mV and temperature in tenths
 * of a degree.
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

    /** Still on the charger at 100%: the security check's battery risk. */
    public boolean hasRisk() {
        return charging && level == 100;
    }
}
