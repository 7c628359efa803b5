package com.syvitia.libs.statistics.event;

import com.google.gson.JsonObject;

/**
 * One screen (activity class name) and how long it was shown.
 */
public class TagPageView extends TagEvent {
    public long durationMillis;
    public String pageName;

    public TagPageView() {
        super("page_view");
    }

    @Override
    void fill(JsonObject record) {
        record.addProperty("page", pageName);
        record.addProperty("duration", durationMillis);
    }
}
