package com.syvitia.libs.statistics.event;

import android.os.Build;

import com.google.gson.JsonObject;

/**
 * The app or the system was updated; carries the system version now running.
 */
public class TagUpdateVersion extends TagEvent {
    public TagUpdateVersion() {
        super("update_version");
    }

    @Override
    void fill(JsonObject record) {
        record.addProperty("sys_version", Build.VERSION.SDK_INT + Build.VERSION.RELEASE);
    }
}
