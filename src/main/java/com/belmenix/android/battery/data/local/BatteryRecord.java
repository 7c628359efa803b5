package com.belmenix.android.battery.data.local;

/**
 * One finished charge session for the battery health history.
 */
public class BatteryRecord {
    private int startPercent;
    private int endPercent;
    private int capacity;
    private int health;
    private long time;

    public BatteryRecord(int startPercent, int endPercent, int capacity, int health, long time) {
        this.startPercent = startPercent;
        this.endPercent = endPercent;
        this.capacity = capacity;
        this.health = health;
        this.time = time;
    }

    public int getStartPercent() {
        return startPercent;
    }

    public int getEndPercent() {
        return endPercent;
    }

    /** Estimated capacity in mAh. */
    public int getCapacity() {
        return capacity;
    }

    /** Estimated health in percent of the design capacity. */
    public int getHealth() {
        return health;
    }

    /** When the session ended, in milliseconds. */
    public long getTime() {
        return time;
    }
}
