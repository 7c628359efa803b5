package com.torteren.cleaner.phonebooster.master.cleaner.utils.event;

import android.content.Context;

import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;
import com.pelrivik.android.base.net.model.ResponseModel;

/**
 * Statistics facade. Only reportEvent has a body; every other method here returns without doing
 * anything.
 */
public class UpEventUtil {
    public static void initStatistics() {
    }

    /**
     * Passes the event unchanged to IGGAgent.
     */
    public static void reportEvent(BaseEvent baseEvent) {
        IGGAgent.a().a(baseEvent);
    }

    private static void onResponse(ResponseModel model) {
    }


    private static void onError(Throwable throwable) {
    }

    public static void logEvent(String s) {
    }

    public static void onPageEvent(String unique_name, Context context) {
    }

    public static void onValueEvent(String key, String value) {
    }

    public static void logScreenName(String screenName) {
    }

    public static void flushEvents() {
    }

    public static void logUserAction(String valString) {
    }

    public static void clearEvents() {
    }

    public static void uploadEvents() {
    }

    public static void endSession() {
    }

    public static void startSession() {
    }
}
