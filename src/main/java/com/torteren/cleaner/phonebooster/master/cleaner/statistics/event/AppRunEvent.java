/*
 * Reports a "launch" event whose action and timestamp are fixed when the object is built through
 * createStart or createWithAction. toJsonArray writes that stored timestamp as a string, so a
 * resend carries the original creation time rather than the current one. canSend always returns
 * false, and resend retries up to three times and logs on every call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;

public class AppRunEvent extends BaseStatisticsEvent {
    public final String eventName = "launch";
    private String action;
    private String timestamp;
    /**
     * Shared by all instances and visible within the package; resend sets it to an empty string
     * before each retry's send.
     */
    static String pendingAction = "";

    public static AppRunEvent createStart() {
        AppRunEvent event = new AppRunEvent();
        event.setAction("start");
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }

    public static AppRunEvent createWithAction(String action) {
        AppRunEvent event = new AppRunEvent();
        event.setAction(action);
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }


    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();

        try {
            session.addProperty("timestamp", timestamp);
            session.addProperty("brand", DeviceUtils.getBrand());
            session.addProperty("action", action);
            session.addProperty("event", eventName);
            data.add(session);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // Counter values 0, 1 and 2 each pass, so a fourth call finds 3 and skips straight to the
        // log line.
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                pendingAction = "";
                send(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Runs on every resend call, including after the retry limit is reached and after an
        // interrupted sleep, when no send happens.
        L.log("AppRun Event update failed   action ：" + action + "   time : " + timestamp);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected boolean canSend(Context context) {
        return false;
    }

    @Override
    protected void resetRetryCount(Context context) {
        // Setting the counter back to 0 gives a later resend cycle three attempts again.
        retryCount = 0;
        L.log("AppRun Event update success   action ：" + action + "   time : " + timestamp);
    }

}
