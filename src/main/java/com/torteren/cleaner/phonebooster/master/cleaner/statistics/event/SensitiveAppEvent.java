/*
 * Builds a Gson array of "sensitive_app" records with one object per DangerousPermissionsApp, each
 * holding the package name, the current time and the event name. The retry and reset logic match
 * the other events here: resend can run at most three times between resets, each after a 100 ms
 * pause on the calling thread.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DangerousPermissionsApp;

import java.util.ArrayList;

public class SensitiveAppEvent extends BaseStatisticsEvent {

    private ArrayList<DangerousPermissionsApp> apps;
    public final String eventName = "sensitive_app";

    public SensitiveAppEvent(ArrayList<DangerousPermissionsApp> apps) {
        this.apps = apps;
    }

    @Override
    protected JsonArray toJson(Context context) {
        JsonArray jsonArray = new JsonArray();
        // apps must be non-null because the try covers only the building of each element. An empty
        // list gives an empty array.
        for (DangerousPermissionsApp app : apps) {
            try {
                JsonObject obj = new JsonObject();
                obj.addProperty("package_name", app.getPackageName());
                // Each object reads the clock separately, so entries in one array may carry
                // slightly different timestamps.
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
        // The counter caps retries at three. For example, after three failed sends a fourth resend
        // is ignored until reset sets retryCount to 0.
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
