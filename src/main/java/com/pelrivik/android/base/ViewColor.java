package com.pelrivik.android.base;

import android.content.Context;

/**
 * Status bar helpers for the views the base classes draw under a transparent status bar.
 */
public class ViewColor {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
