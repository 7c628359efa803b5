package com.pelrivik.android.base.common;

import android.os.Environment;

/**
 * Storage paths the scanners start from, and icon sizes in pixels.
 */
public final class Constants {

    /** The shared storage root, e.g. /storage/emulated/0 (no trailing slash). */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String SD_PATH = SDCARD_PATH;
    public static final String ROOT_PATH = SDCARD_PATH;
    public static final String STORAGE_ROOT = SDCARD_PATH;
    public static final String APK_SCAN_PATH = SDCARD_PATH;
    /** Apps' folders on shared storage; a package name is appended. */
    public static final String EXTERNAL_DATA_PATH = SDCARD_PATH + "/Android/data/";
    /** Apps' private folders; a package name is appended. */
    public static final String INTERNAL_DATA_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/";

    public static final int ICON_SIZE = 96;
    public static final int APP_ICON_SIZE = 144;

    private Constants() {
    }
}
