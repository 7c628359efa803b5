package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.IGGAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's first interaction of the day (daily active user), once a day per user id.
 */
public class AppInteractLaunchEvent extends TagEvent {
    private AppInteractLaunchEvent() {
        super("interact_launch");
    }

    /**
     * The event, or null when this user's interaction was already recorded today. The day is
     * recorded at once.
     */
    public static AppInteractLaunchEvent createThrottled(Context context) {
        if (context == null) {
            return null;
        }
        String key = "RECORD_DAY_INTERACT_" + IGGAgent.getUserId(context);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.equals(SharedPref.getString(context, key, ""))) {
            return null;
        }
        SharedPref.putString(context, key, today);
        return new AppInteractLaunchEvent();
    }
}
