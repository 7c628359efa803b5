package com.pelrivik.android.base.utils;

import android.os.Environment;
import android.os.StatFs;

import com.pelrivik.android.base.utils.model.SDCardInfo;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte counts as number + unit (1024 steps) and the totals of the shared storage volume.
 */
public final class StorageUtil {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private StorageUtil() {
    }

    /** Splits a byte count into a value below 1024 and its unit, e.g. 1536 gives 1.5 "KB". */
    public static StorageSize convertStorageSize(long bytes) {
        StorageSize size = new StorageSize();
        size.bytes = bytes;
        double value = bytes < 0 ? 0 : bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        size.value = value;
        size.unit = UNITS[unit];
        size.suffix = UNITS[unit];
        return size;
    }

    public static StorageSize toStorageSize(long bytes) {
        return convertStorageSize(bytes);
    }

    public static StorageSize convertStorage(long bytes) {
        return convertStorageSize(bytes);
    }

    public static StorageSize convertSize(long bytes) {
        return convertStorageSize(bytes);
    }

    public static StorageSize formatSize(long bytes) {
        return convertStorageSize(bytes);
    }

    public static StorageSize getStorageSize(long bytes) {
        return convertStorageSize(bytes);
    }

    /** Text with up to two decimals and the unit, e.g. "1.5MB". */
    public static String formatFileSize(long bytes) {
        StorageSize size = convertStorageSize(bytes);
        return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(size.value) + size.unit;
    }

    public static String formatStorage(long bytes) {
        return formatFileSize(bytes);
    }

    /** Total, free and used bytes of the external storage volume, from StatFs. */
    public static SDCardInfo getSDCardInfo() {
        return getStorageInfo(Environment.getExternalStorageDirectory());
    }

    public static SDCardInfo getStorageInfo() {
        return getSDCardInfo();
    }

    static SDCardInfo getStorageInfo(File path) {
        SDCardInfo info = new SDCardInfo();
        try {
            StatFs statFs = new StatFs(path.getPath());
            info.total = statFs.getTotalBytes();
            info.free = statFs.getAvailableBytes();
            info.used = info.total - info.free;
        } catch (IllegalArgumentException e) {
            L.e("StatFs " + path, e);
        }
        return info;
    }
}
