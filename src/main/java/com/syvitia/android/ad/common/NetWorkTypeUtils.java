/*
 * Maps the connectivity service's active network to a short label, reading the service through
 * BaseApp's application context.
 */
package com.syvitia.android.ad.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelrivik.android.base.BaseApp;

/**
 * The active network's type for the ad request header: "wifi", "mobile", or "none".
 */
public class NetWorkTypeUtils {
    public static String getNetWorkType() {
        ConnectivityManager cm = (ConnectivityManager) BaseApp.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
