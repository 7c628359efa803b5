package com.syvitia.common;

import android.content.Context;

import com.pelrivik.android.base.utils.ApkUtil;

/**
 * The application context and this app's version.
 */
public final class AppUtil {

    private AppUtil() {
    }

    public static Context getAppContext(Context context) {
        return context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public static int getAppVersion(Context context) {
        return ApkUtil.getAppVersion(context);
    }

    public static String getVersionName(Context context) {
        return ApkUtil.getVersionName(context);
    }
}
