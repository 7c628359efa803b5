/*
 * Records one whitelist addition as a single "white_list_add" object holding a package name, a
 * path and the current time, wrapped in a Gson array. The report is always allowed, and the usual
 * three-attempt resend with a 100 ms pause applies until reset clears the counter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class WhiteListAddEvent extends BaseStatisticsEvent {
    private String packageName;
    private String path;
    public final String eventName = "white_list_add";

    public WhiteListAddEvent(String packageName, String path) {
        this.packageName = packageName;
        this.path = path;
    }

    @Override
    protected JsonArray toJson(Context context) {
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("timestamp", System.currentTimeMillis());
            // Gson stores a null package name or path as JSON null rather than omitting the key.
            obj.addProperty("package_name", packageName);
            obj.addProperty("path", path);
            obj.addProperty("event", eventName);
            // The array always holds at most one object and is empty only if building it threw.
            jsonArray.add(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    protected boolean shouldReport(Context context) {
        return true;
    }

    @Override
    public void resend(Context context, String eventContent) {
        // Three calls raise retryCount to 3, and later calls are skipped until reset.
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
