/*
 * Stand-in for com.ads.center.AdCenter, the re-packager's ad mediation wrapper (not served by any
 * registry; its ad networks are not reachable here). Every placement stays unfilled: loadAds
 * loads nothing, showAds has nothing to show, and showBanner/showNative leave the container empty
 * and tell the listener no ad was shown.
 */
package com.ads.center;

import android.app.Activity;
import android.view.ViewGroup;

public class AdCenter {
    public static void loadAds(Activity activity, String placement) {
    }

    public static void showAds(Activity activity, String placement) {
    }

    public static void showBanner(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, placement + ": no fill");
        }
    }

    public static void showNative(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, placement + ": no fill");
        }
    }
}
