package com.syvitia.libs.statistics;

import android.app.Application;
import android.content.Context;

/**
 * The attribution hook of the statistics library. The AppsFlyer SDK is not part of this build
 * (no dev key, no attribution service here), so it keeps the key and the user id it is given and
 * sends nothing.
 */
public class AppsFlyerHelper {
    private static String devKey;
    private static String customerUserId;

    public static void init(Application application, String key) {
        devKey = key;
    }

    public static void trackUser(Context context, String userId) {
        customerUserId = userId;
    }
}
