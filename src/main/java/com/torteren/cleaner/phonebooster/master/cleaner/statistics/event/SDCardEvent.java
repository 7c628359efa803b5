/*
 * Reports sdcard_path events, one JSON object per path in the constructor's list, each with brand,
 * time and an empty package_name. canSend always returns true, and resend retries up to three
 * times.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class SDCardEvent extends BaseStatisticsEvent {
    public final String eventName = "sdcard_path";

    private List<String> paths;

    public SDCardEvent(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();

        // An empty list gives an empty array, and a null list throws before the loop body runs.
        for (String path : this.paths) {
            try {
                JsonObject session = new JsonObject();
                session.addProperty("timestamp", System.currentTimeMillis());
                session.addProperty("brand", DeviceUtils.getBrand());
                session.addProperty("event", eventName);
                session.addProperty("package_name", "");
                session.addProperty("path", path);
                data.add(session);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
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
