package com.syvitia.libs.statistics;

import android.content.Context;

import com.google.gson.JsonArray;

/**
 * An analytics event. report() queues it with EventControler when canSend allows; the queue is
 * posted on IGGAgent.flushEvents, after which a delivered event hears resetRetryCount and a failed
 * one resend. Subclasses write either the toJsonArray/canSend/resetRetryCount hooks or the
 * toJson/shouldReport/reset ones; both sets are called.
 */
public abstract class BaseEvent {

    protected JsonArray toJsonArray(Context context) {
        return toJson(context);
    }

    protected JsonArray toJson(Context context) {
        return new JsonArray();
    }

    protected boolean canSend(Context context) {
        return shouldReport(context);
    }

    protected boolean shouldReport(Context context) {
        return true;
    }

    protected void resetRetryCount(Context context) {
        reset(context);
    }

    protected void reset(Context context) {
    }

    /**
     * Called when a post failed, with the server's answer (or the error).
     */
    public void resend(Context context, String response) {
    }

    public void report(Context context) {
        if (context != null && canSend(context)) {
            send(context);
        }
    }

    public void send(Context context) {
        EventControler.getInstance().addEvent(context, this);
    }
}
