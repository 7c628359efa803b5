/*
 * Small static helpers: the base application's shared context, the app's display label, and checks
 * of the running SDK level against fixed releases.
 */
package com.pelrivik.android.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.pelrivik.android.base.BaseApp;

/**
 * The base library's context, the app's label and SDK level checks.
 */
public final class Utils {

    private Utils() {
    }

    public static Context getContext() {
        return BaseApp.getInstance().getContext();
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label into a String; a null label would come back
        // as the text "null".
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
