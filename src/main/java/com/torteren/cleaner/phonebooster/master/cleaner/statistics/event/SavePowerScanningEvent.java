/*
 * Reports a save_power_scanning event with the app count given to the constructor, written as
 * optimize_app_cnt with the time at which the payload is built. resend retries up to three times
 * with a 100 ms sleep, and canSend always returns true.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SavePowerScanningEvent extends BaseStatisticsEvent {
    public final String eventName = "save_power_scanning";

    private int appCount;

    public SavePowerScanningEvent(int appCount) {
        this.appCount = appCount;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();
        try {
            // The count is written unchecked, so 0 or a negative number is reported as given.
            session.addProperty("optimize_app_cnt", appCount);
            session.addProperty("timestamp", System.currentTimeMillis());
            session.addProperty("event", eventName);
            data.add(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // Counter values 0 to 2 allow a retry; resetRetryCount restores the full three attempts.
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
