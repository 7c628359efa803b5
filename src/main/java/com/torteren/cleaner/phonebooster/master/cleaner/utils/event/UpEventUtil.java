package com.torteren.cleaner.phonebooster.master.cleaner.utils.event;

import android.content.Context;

import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.AppAliveEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.PropertyEvent;

/**
 * Statistics facade. reportEvent/upEvent pass event objects and sendEvent (every screen's
 * reportEvent) passes named events to IGGAgent's queue; the older members below logEvent stay
 * empty.
 */
public class UpEventUtil {
    public static void initStatistics() {
    }

    /**
     * Passes the event unchanged to IGGAgent.
     */
    public static void reportEvent(BaseEvent baseEvent) {
        IGGAgent.getInstance().trackEvent(baseEvent);
    }

    public static void upEvent(BaseEvent baseEvent) {
        reportEvent(baseEvent);
    }

    /**
     * A named event of a screen; it waits in IGGAgent's queue until flushEvents.
     */
    public static void sendEvent(String eventName, Context context) {
        IGGAgent.getInstance().logEvent(eventName);
    }

    /**
     * Where the user came in from (for example "notification").
     */
    public static void reportSource(String source) {
        IGGAgent.getInstance().logEvent("Source_" + source);
    }

    public static void setProperty(String key, String value) {
        reportEvent(new PropertyEvent(key, value));
    }

    public static void reportActive() {
        reportEvent(new AppAliveEvent());
    }

    public static void reportPermission() {
        IGGAgent.getInstance().logEvent("Permission_Check");
    }

    public static void reportHomeShow() {
        IGGAgent.getInstance().logEvent("Home_Show");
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
