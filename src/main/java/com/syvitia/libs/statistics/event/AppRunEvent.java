package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.IGGAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app ran today, once a day per user id.
 */
public class AppRunEvent extends TagEvent {
    private AppRunEvent() {
        super("app_run");
    }

    /**
     * The event, or null when a run was already recorded today for this user.
     */
    public static AppRunEvent createThrottled(Context context) {
        if (context == null) {
            return null;
        }
        String key = "RECORD_DAY_TIME_1_" + IGGAgent.getUserId(context);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SharedPref.getString(context, key, ""))) {
            return null;
        }
        SharedPref.putString(context, key, today);
        return new AppRunEvent();
    }
}
