/*
 * Looks up an Android system property by reflection on the hidden platform class, and falls back
 * to the caller's default whenever that lookup fails.
 */
package com.pelrivik.android.base.utils;

import java.lang.reflect.Method;

/**
 * Reads android.os.SystemProperties (hidden API) by reflection.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    public static String get(String key, String def) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, def);
        } catch (Exception e) {
            // Any failure to find or invoke the method returns def unchanged.
            return def;
        }
    }
}
