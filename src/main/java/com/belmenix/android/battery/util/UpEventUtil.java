/*
 * Event-reporting entry points whose two overloads do nothing when called.
 */
package com.belmenix.android.battery.util;

import android.content.Context;

public class UpEventUtil {
    public static void reportEvent(String eventType) {
    }

    public static void reportEvent(String eventType, Context context) {
    }

}
