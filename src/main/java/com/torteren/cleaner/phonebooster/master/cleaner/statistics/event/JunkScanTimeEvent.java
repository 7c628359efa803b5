/*
 * Reports a junkfiles_scan_time event carrying a duration supplied by the caller, together with
 * the time at which the payload is built. resend retries up to three times with a 100 ms sleep,
 * and canSend always returns true.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class JunkScanTimeEvent extends BaseStatisticsEvent {
    public final String eventName = "junkfiles_scan_time";

    private long duration;

    public JunkScanTimeEvent(long duration) {
        this.duration = duration;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        JsonObject scanTimeObject = new JsonObject();
        try {
            // The duration is written as given, with no unit conversion or range check, so a
            // negative value is reported unchanged.
            scanTimeObject.addProperty("duration", duration);
            scanTimeObject.addProperty("timestamp", System.currentTimeMillis());
            scanTimeObject.addProperty("event", eventName);
            jsonArray.add(scanTimeObject);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonArray;
    }

    @Override
    public void resend(Context context, String response) {
        // At most three retries per cycle; once the counter reaches 3, further calls do nothing.
        if (retryCount < 3) {
            retryCount++;
            try {
                Thread.sleep(100);
                send(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean canSend(Context context) {
        return true;
    }

    @Override
    protected void resetRetryCount(Context context) {
        retryCount = 0;
    }

}
