/*
 * Reports an install event with the time, brand and device model, and retries up to three times
 * when resend is called. canSend always returns false. resetRetryCount also stores false under
 * is_first_install through SPHelper.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

public class FirstInstallEvent extends BaseStatisticsEvent {
    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray data = new JsonArray();
        JsonObject session = new JsonObject();
        try {
            session.addProperty("timestamp", System.currentTimeMillis());
            session.addProperty("brand", DeviceUtils.getBrand());
            // Sent alongside brand, so the payload holds both the brand alone and the
            // brand-and-model string.
            session.addProperty("deviceModel", DeviceUtils.getBrandAndModel());
            session.addProperty("event", "install");
            data.add(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void resend(Context context, String response) {
        // Logs the counter before it is incremented, together with the response text, so the first
        // call logs 0.
        L.log("updateInstallEvent retry count : " + retryCount + " 首次启动事件上报失败 ：" + response);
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
        return false;
    }

    @Override
    protected void resetRetryCount(Context context) {
        L.log("updateInstallEvent 首次启动事件上报成功");
        retryCount = 0;
        // Written every time resetRetryCount runs, in addition to clearing the counter.
        SPHelper.getInstance().putBoolean("is_first_install", false);
    }
}
