/*
 * Reports a notificationbarKeywordAdd event for one keyword passed to the constructor, as a single
 * JSON object with the current time. canSend always returns true, and resend retries up to three
 * times.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class NotificationbarKeywordAddEvent extends BaseStatisticsEvent {
    public final String eventName = "notificationbarKeywordAdd";

    private String keyword;

    public NotificationbarKeywordAddEvent(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();

        try {
            JsonObject session = new JsonObject();
            session.addProperty("timestamp", System.currentTimeMillis());
            // Gson writes a null keyword as a JSON null rather than dropping the property.
            session.addProperty("keyword", keyword);
            session.addProperty("event", eventName);
            data.add(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // Retries stop once the counter reaches 3. Each permitted retry first sleeps 100 ms on the
        // calling thread.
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
