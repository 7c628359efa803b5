/*
 * Reports install_package events, one JSON object per package name in the constructor's list, all
 * in a single array. canSend always returns false, and resend retries up to three times.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class InstallPackageEvent extends BaseStatisticsEvent {
    public final String eventName = "install_package";

    private List<String> packages;

    public InstallPackageEvent(List<String> packages) {
        // Stores the caller's list reference, so later changes to that list appear in the next
        // payload that is built.
        this.packages = packages;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();

        // An empty list yields an empty array. A null list throws before any try block is reached.
        // A failure inside one iteration skips only that package.
        for (String p : this.packages) {
            JsonObject session = new JsonObject();
            try {
                session.addProperty("timestamp", System.currentTimeMillis());
                session.addProperty("brand", DeviceUtils.getBrand());
                session.addProperty("event", eventName);
                session.addProperty("package_name", p);
                data.add(session);
            } catch (Exception e) {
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
        return false;
    }

    @Override
    protected void resetRetryCount(Context context) {
        retryCount = 0;
    }

}
