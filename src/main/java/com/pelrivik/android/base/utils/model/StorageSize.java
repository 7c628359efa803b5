package com.pelrivik.android.base.utils.model;

/**
 * A byte count expressed as a number and a unit (B, KB, MB, GB, TB); suffix holds the same unit.
 */
public class StorageSize {

    public double value;
    public String unit;
    public String suffix;
    public long bytes;

    public double getSize() {
        return value;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ENGLISH, "%.2f%s", value, unit);
    }
}
