/*
 * Wraps one private preferences file with a getter and setter per key. ServerApi writes the raw
 * JSON and the fetch time, and Contrl reads and decodes the JSON. Every write goes through apply,
 * so the disk write is queued while a read right after already sees the new value in memory.
 */
package com.syvitia.android.ad.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad library's own preferences: the ad config and splash ad as the server sent them (JSON),
 * when the config was last fetched, and the delays (ms) at which a shown self ad is reported again.
 */
public class SharedprefApi {
    private static final String FILE = "igg_ad_sdk";
    private static final String AD_CONFIG = "ad_config";
    private static final String SPLASH_CACHE = "splash_cache";
    private static final String LAST_CONFIG_TIME = "last_config_time";
    private static final String REPORT_SHOWAD_RULE = "report_showad_rule";

    /**
     * Uses the application context, so the same file is reached whatever context the caller
     * passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getAdConfig(Context context) {
        // Returns null, not an empty string, when nothing has been stored; Contrl treats both as
        // having no config.
        return prefs(context).getString(AD_CONFIG, null);
    }

    public static void setAdConfig(Context context, String json) {
        prefs(context).edit().putString(AD_CONFIG, json).apply();
    }

    public static void removeAdConfig(Context context) {
        prefs(context).edit().remove(AD_CONFIG).apply();
    }

    public static long getLastConfigTime(Context context) {
        // 0 means the config has never been fetched.
        return prefs(context).getLong(LAST_CONFIG_TIME, 0L);
    }

    public static void setLastConfigTime(Context context, long time) {
        prefs(context).edit().putLong(LAST_CONFIG_TIME, time).apply();
    }

    public static String getSplashCache(Context context) {
        return prefs(context).getString(SPLASH_CACHE, null);
    }

    /**
     * Passing null is treated by SharedPreferences as removing the key, so later reads return
     * null.
     */
    public static void setSplashCache(Context context, String json) {
        prefs(context).edit().putString(SPLASH_CACHE, json).apply();
    }

    /**
     * Stored as "1000,3000"; empty means no repeat report.
     */
    public static int[] getReportShowadRule(Context context) {
        String rule = prefs(context).getString(REPORT_SHOWAD_RULE, "");
        if (rule.isEmpty()) {
            return new int[0];
        }
        // For example, "1000, 3000" splits into two parts, which are trimmed to 1000 and 3000.
        String[] parts = rule.split(",");
        int[] delays = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // A part that is not a whole number makes parseInt throw NumberFormatException to the
            // caller; this includes an empty part from a doubled comma.
            delays[i] = Integer.parseInt(parts[i].trim());
        }
        return delays;
    }

    public static void setReportShowadRule(Context context, String rule) {
        prefs(context).edit().putString(REPORT_SHOWAD_RULE, rule).apply();
    }
}
