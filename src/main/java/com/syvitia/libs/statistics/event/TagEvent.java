package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEvent;
import com.syvitia.libs.statistics.IGGAgent;

/**
 * The library's own events: one record named eventName, with the user id and time, plus what
 * fill() adds.
 */
abstract class TagEvent extends BaseEvent {
    private final String eventName;
    private final long timestamp = System.currentTimeMillis();

    TagEvent(String eventName) {
        this.eventName = eventName;
    }

    void fill(JsonObject record) {
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonObject record = new JsonObject();
        record.addProperty("event", eventName);
        record.addProperty("user_id", IGGAgent.getUserId(context));
        record.addProperty("timestamp", timestamp);
        fill(record);
        JsonArray data = new JsonArray();
        data.add(record);
        return data;
    }
}
