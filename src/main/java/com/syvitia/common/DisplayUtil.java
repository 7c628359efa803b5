package com.syvitia.common;

import android.content.res.Resources;

/**
 * Screen size and dp conversions from the system display metrics.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    public static int dp2px(float dp) {
        return (int) (dip2px(dp) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }

    public static float dip2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
