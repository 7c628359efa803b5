/*
 * Reports an interact_launch event whose action and timestamp are set when createStart builds it,
 * so every send of the same instance carries the creation time as a string. canSend always returns
 * false. resend retries up to three times, and resetRetryCount clears the counter and logs the
 * action and time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;

public class InteractLaunchEvent extends BaseStatisticsEvent {
    public final String eventName = "interact_launch";
    private String action;
    private String timestamp;
    /**
     * Shared across instances. In this class it is only written, set to 0 by resend before each
     * retry.
     */
    private static long lastLaunchTime = 0;


    public static InteractLaunchEvent createStart() {
        InteractLaunchEvent event = new InteractLaunchEvent();
        event.setAction("start");
        event.setTimestamp(String.valueOf(System.currentTimeMillis()));
        return event;
    }


    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();

        try {
            session.addProperty("timestamp", timestamp);
            session.addProperty("brand", DeviceUtils.getBrand());
            session.addProperty("action", action);
            session.addProperty("event", eventName);
            data.add(session);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return data;
    }

    @Override
    public void resend(Context context, String response) {
        if (retryCount < 3) {
            retryCount++;
            try {
                // Cleared before the sleep, so it is reset even when the sleep is interrupted and
                // send is skipped.
                lastLaunchTime = 0;
                Thread.sleep(100);

                send(context);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected boolean canSend(Context context) {
        return false;
    }

    @Override
    protected void resetRetryCount(Context context) {
        retryCount = 0;
        L.log("AppRun Event update success   action ：" + action + "   time : " + timestamp);
    }

}
