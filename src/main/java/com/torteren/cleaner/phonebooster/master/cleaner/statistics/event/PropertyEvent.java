/*
 * Reports a status event carrying one key and value pair from the constructor under propKey and
 * propValue, along with the brand and current time. canSend always returns true, and resend makes
 * up to three further attempts, pausing 100 ms before each.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

public class PropertyEvent extends BaseStatisticsEvent {
    private String key;
    private String value;

    public PropertyEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();
        try {
            session.addProperty("timestamp", System.currentTimeMillis());
            session.addProperty("brand", DeviceUtils.getBrand());
            session.addProperty("event", "status");
            // Both are strings, so numbers or flags must be turned into text by the caller. A null
            // key or value becomes JSON null.
            session.addProperty("propKey", key);
            session.addProperty("propValue", value);
            data.add(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // At most three retries per cycle, since a counter of 3 skips the send.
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
