/*
 * Turns a list of package names into one "specialist_app_install" record per name, each tagged
 * with the device brand. Unlike the sibling events, a null list is tolerated and all records share
 * a single timestamp. Retries follow the shared pattern: up to three resend attempts, each after a
 * 100 ms sleep, with the counter cleared by reset.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.util.List;

public class SpecialistAppInstallEvent extends BaseStatisticsEvent {

    private List<String> packageNames;

    public SpecialistAppInstallEvent(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    protected JsonArray toJson(Context context) {
        JsonArray jsonArray = new JsonArray();
        // A null list yields an empty array, so nothing is reported for it.
        if (packageNames != null) {
            // The time is read once before the loop, so every record in the array carries the same
            // timestamp.
            long time = System.currentTimeMillis();
            for (String packageName : packageNames) {
                try {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("timestamp", time);
                    // The brand is fetched again for each entry and not cached.
                    obj.addProperty("brand", DeviceUtils.getBrand());
                    obj.addProperty("event", "specialist_app_install");
                    obj.addProperty("package_name", packageName);
                    jsonArray.add(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        // retryCount limits resend to three attempts, for example three failed sends followed by a
        // fourth call that does nothing until reset.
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
