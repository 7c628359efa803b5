/*
 * Turns byte counts, ratios and RAM figures into short display strings and unit-tagged StorageSize
 * values. Every DecimalFormat here is built with English symbols, so the decimal separator is a
 * dot whatever the device locale. Sizes are scaled by powers of 1024, and the unit is the largest
 * of B, KB, MB or GB that the size reaches. Percentages go through divideWithScale, so the ratio
 * is rounded in BigDecimal before it is scaled by 100.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.content.Context;

import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CleanUnitUtil {

    /**
     * Fixes the scale at 10 decimal places, so 1/3 becomes 0.3333333333 before any percentage
     * scaling.
     */
    public static double divide2(double number1, double number2) {
        return divideWithScale(number1, number2, 10);
    }

    /**
     * Going through Double.toString turns each operand into the BigDecimal of its shortest decimal
     * form, so 0.1 stays 0.1 and not its binary expansion. The result is rounded half-up at the
     * given scale: 2/3 at scale 2 gives 0.67. A zero divisor makes BigDecimal.divide throw
     * ArithmeticException.
     */
    public static double divideWithScale(double number1, double number2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(number1));
        BigDecimal b2 = new BigDecimal(Double.toString(number2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Zero and negative values get no decimal digit, so 0 gives "0". Positive values keep one
     * digit, so 3.14 gives "3.1".
     */
    public static String formatNumber(double value) {
        DecimalFormat df = value <= 0 ? new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH)) : new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        return df.format(value);
    }

    /**
     * Precision follows the unit and value in storageSize, not size itself. In GB, MB or KB, a
     * value below 1 gets two decimals, so 0.45 GB gives "0.45". GB at 1 or more gets one decimal,
     * MB and KB at 1 or more get none, and any other unit gets none.
     */
    public static String formatSize(double size, StorageSize storageSize) {
        if (size <= 0)
            return new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH)).format(size);
        else if (storageSize.unit.equals("GB"))
            return storageSize.value < 1 ? new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH)).format(size) : new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH)).format(size);
        else if (storageSize.unit.equals("MB"))
            return storageSize.value < 1 ? new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH)).format(size) : new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH)).format(size);
        else if (storageSize.unit.equals("KB"))
            return storageSize.value < 1 ? new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH)).format(size) : new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH)).format(size);
        return new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH)).format(size);
    }

    /**
     * Divides by 1024 for each unit step, e.g. 1,572,864 bytes is 1.5 MB and gives "1.5MB". The
     * "###.0" pattern prints one decimal for KB and above. Sizes under 1024 print as a whole
     * number with "B", and sizes of zero or less print "0B". The 1024³ threshold still fits in an
     * int.
     */
    public static String formatBytes(long size) {
        StringBuffer buffer = new StringBuffer();
        DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.ENGLISH));
        String showUnit = null;
        if (size >= 1024 * 1024 * 1024) {
            buffer.append(df.format(((double) size) / (1024.0 * 1024 * 1024)));
            showUnit = "GB";
        } else if (size >= 1024 * 1024) {
            buffer.append(df.format(((double) size) / (1024.0 * 1024)));
            showUnit = "MB";
        } else if (size >= 1024) {
            buffer.append(df.format(((double) size / 1024)));
            showUnit = "KB";
        } else if (size < 1024) {
            if (size <= 0) {
                buffer.append("0");
            } else {
                buffer.append((int) size);
            }
            showUnit = "B";
        }
        buffer.append(showUnit);
        return buffer.toString();
    }

    /**
     * Computes used RAM, not disk space: DeviceUtils' total minus its available figure, in GB,
     * with one decimal and a "GB" suffix. For example, 8.0 − 3.25 = 4.75 gives "4.8GB".
     */
    public static String formatUsedStorage(Context context) {
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double total = DeviceUtils.getTotalRamGb();
        double free = DeviceUtils.getAvailRamGb(context);
        double size = total - free;
        String sizeStr = df.format(size) + "GB";
        return sizeStr;
    }

    /**
     * Formats only the number and adds no unit. GB and MB keep two decimals, KB keeps one and
     * anything else keeps none, so 1.5 in MB gives "1.50".
     */
    public static String formatStorageSize(StorageSize size) {
        DecimalFormat df = null;
        if (size.unit.equals("GB")) {
            df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("MB")) {
            df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("KB")) {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
        }
        return df.format(size.value);
    }

    public static boolean hasPrefix(String str, String str2) {
        if (str.startsWith(str2)) {
            return true;
        }
        return false;
    }

    public static boolean isListEmpty(List list) {
        return ObjectUtils.isEmpty(list);
    }

    /**
     * Total minus free RAM in bytes, truncated to a long by the cast.
     */
    public static long getUsedRam(Context context) {
        long used = (long) (DeviceUtils.getTotalRamBytes() - DeviceUtils.getFreeRamSize(context));
        return used;
    }

    /**
     * Uses the same unit steps as formatBytes but with two decimals, e.g. 1536 gives "1.50" in KB.
     * That text is parsed back with Float.valueOf, so value holds the rounded number and unit
     * holds the label.
     */
    public static StorageSize toStorageSize(long size) {
        StorageSize storageSize = new StorageSize();
        DecimalFormat df = null;
        StringBuffer buffer = new StringBuffer();
        String showUnit;
        df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.ENGLISH));
        if (size >= 1024 * 1024 * 1024) {
            buffer.append(df.format(((double) size) / (1024.0 * 1024 * 1024)));
            showUnit = "GB";
        } else if (size >= 1024 * 1024) {
            buffer.append(df.format(((double) size) / (1024.0 * 1024)));
            showUnit = "MB";
        } else if (size >= 1024) {
            buffer.append(df.format(((double) size / 1024 * 1.0)));
            showUnit = "KB";
        } else {
            if (size <= 0) {
                buffer.append("0");
            } else {
                buffer.append((int) size);
            }
            showUnit = "B";
        }
        storageSize.unit = showUnit;
        storageSize.value = Float.valueOf(buffer.toString());

        return storageSize;
    }

    /**
     * The ratio is rounded to 10 places, scaled to a percentage and shown with one decimal: 1/3 →
     * 33.33333333 → "33.3".
     */
    public static String formatPercent(double dividend, double divisor) {
        DecimalFormat df = new DecimalFormat("###.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double value = divide2(dividend, divisor) * 100;
        return df.format(value);
    }

    /**
     * Expects the single-letter units G, M and K, which get one decimal. Any other unit, including
     * GB, MB and KB, uses the whole-number pattern.
     */
    public static String formatSizeShort(StorageSize size) {
        DecimalFormat df = null;
        if (size.unit.equals("G")) {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("M")) {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else if (size.unit.equals("K")) {
            df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        } else {
            df = new DecimalFormat("0", new DecimalFormatSymbols(Locale.ENGLISH));
        }
        return df.format(size.value);
    }

    /**
     * Takes the same ratio as formatPercent and rounds it to the nearest whole percent: 2/3 →
     * 66.66666667 → 67.
     */
    public static long percentRounded(double dividend, double divisor) {

        return Math.round(divide2(dividend, divisor) * 100);
    }

    /**
     * StorageUtil supplies the value and unit, formatStorageSize supplies the digits, and the unit
     * is appended with no space.
     */
    public static String formatBytesWithUnit(long size) {
        StorageSize storageSize = StorageUtil.toStorageSize(size);
        return formatStorageSize(storageSize) + storageSize.unit;
    }
}
