/*
 * Builds a one-element JSON payload for an "alive" event with the current time and device brand.
 * resend retries up to three times, pausing 100 ms before each attempt.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class AppAliveEvent extends BaseStatisticsEvent {
    public final String eventName = "alive";

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();
        try {
            session.addProperty("timestamp", System.currentTimeMillis());
            session.addProperty("brand", DeviceUtils.getBrand());
            session.addProperty("event", eventName);
            data.add(session);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // Counter values 0, 1 and 2 each allow one more send, so at most three resends happen
        // until resetRetryCount sets the counter back to 0. The sleep blocks the calling thread.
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
