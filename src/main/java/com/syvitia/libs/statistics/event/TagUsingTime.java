package com.syvitia.libs.statistics.event;

import com.google.gson.JsonObject;

/**
 * How long the app stayed in the foreground.
 */
public class TagUsingTime extends TagEvent {
    public long durationMillis;

    public TagUsingTime() {
        super("using_time");
    }

    @Override
    void fill(JsonObject record) {
        record.addProperty("duration", durationMillis);
    }
}
