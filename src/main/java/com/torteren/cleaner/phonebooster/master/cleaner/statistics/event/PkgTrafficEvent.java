/*
 * Reports pkg_traffic events, one JSON object per FlowAppInfo with its flow size and package name,
 * plus the shared interval and type strings. canSend compares the time stored in SPHelper under
 * pkg_traffic_event_update_time with now through TimeUtil.daysBetween, and resetRetryCount stores
 * the current time under that key. The two work as a pair: after a store, sending is refused until
 * daysBetween from that stored time to now reaches 1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.TimeUtil;

import java.util.List;

public class PkgTrafficEvent extends BaseStatisticsEvent {
    public final String eventName = "pkg_traffic";

    private List<FlowAppInfo> apps;
    private String interval;
    private String type;

    public PkgTrafficEvent(List<FlowAppInfo> apps, @Interval String interval, @Type String type) {
        this.apps = apps;
        this.interval = interval;
        this.type = type;
    }

    /**
     * Marker annotations with no members. The shown code applies no check to the strings they
     * mark.
     */
    public @interface Interval {}

    public @interface Type {}

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();

        // Each app gets its own object and its own try block, so a failure on one app skips only
        // that entry. A null list throws before any try block runs.
        for (FlowAppInfo p : this.apps) {
            try {
                JsonObject session = new JsonObject();
                session.addProperty("interval", this.interval);
                session.addProperty("type", this.type);
                session.addProperty("size",p.getFlow());
                session.addProperty("package_name", p.getPackageName());
                session.addProperty("timestamp", System.currentTimeMillis());
                session.addProperty("event", eventName);
                data.add(session);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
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
        // When no time has been stored, the default 0L is passed to daysBetween as the earlier
        // time.
        long pkg_traffic_event_update_time = SPHelper.getInstance().getLong("pkg_traffic_event_update_time", 0L);
        L.log("间隔时间  当前时间: " + TimeUtil.formatTime(System.currentTimeMillis()) + "   上次上报时间 ：" + TimeUtil.formatTime(pkg_traffic_event_update_time));
        if (TimeUtil.daysBetween(pkg_traffic_event_update_time, System.currentTimeMillis()) >= 1) {
            L.log("不是同一天，重新上报");
            return true;
        } else {
            L.log("是同一天，不上报");
            return false;
        }
    }

    @Override
    protected void resetRetryCount(Context context) {
        retryCount = 0;
        SPHelper.getInstance().putLong("pkg_traffic_event_update_time", System.currentTimeMillis());
    }

}
