package com.syvitia.libs.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.security.SecureRandom;

/**
 * The app's id and key at the statistics service (manifest meta-data), and random nonces.
 */
public final class IGGLibUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    private IGGLibUtils() {
    }

    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /** Meta-data "syvitia.app_id", 0 when absent. */
    public static int getAppId(Context context) {
        return metaData(context).getInt("syvitia.app_id", 0);
    }

    /** Meta-data "syvitia.app_key", "" when absent. */
    public static String getAppKey(Context context) {
        return metaData(context).getString("syvitia.app_key", "");
    }

    public static String getRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
