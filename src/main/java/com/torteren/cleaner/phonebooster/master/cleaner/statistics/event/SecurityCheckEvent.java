/*
 * Builds the statistics payload for a security check as a Gson array with one "security_check"
 * object per Security item, each holding that item's type and the current time. shouldReport
 * always allows the report. resend retries through the inherited send, pausing 100 ms, until
 * retryCount reaches 3, and reset sets the counter back to 0.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;

import java.util.List;

public class SecurityCheckEvent extends BaseStatisticsEvent {

    private List<Security> securities;
    public final String eventName = "security_check";

    public SecurityCheckEvent(List<Security> securities) {
        this.securities = securities;
    }

    @Override
    protected JsonArray toJson(Context context) {
        JsonArray jsonArray = new JsonArray();
        // The list must be non-null because the loop sits outside the try. The try only drops an
        // item whose object fails to build, and the others are kept.
        for (Security security : securities) {
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("item_name", security.getType());
                // The clock is read once per item, so timestamps within one batch can differ by a
                // few milliseconds.
                obj.addProperty("timestamp", System.currentTimeMillis());
                obj.addProperty("event", eventName);
                jsonArray.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    @Override
    protected boolean shouldReport(Context context) {
        return true;
    }

    @Override
    public void resend(Context context, String eventContent) {
        // retryCount goes 0→1→2→3 over three calls, and a fourth call does nothing until reset
        // runs. Thread.sleep blocks whichever thread calls resend.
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
    protected void reset(Context context) {
        retryCount = 0;
    }
}
