package com.syvitia.common;

import android.util.Log;

/**
 * Logger of the syvitia libraries.
 */
public final class MLog {

    private static final String TAG = "MLog";

    private MLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
