package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.syvitia.libs.base.common.SharedPref;
import com.syvitia.libs.statistics.IGGAgent;

/**
 * A user's registration, sent until the server has taken it once for that user id.
 */
public class TagRegisterEvent extends TagEvent {
    private static final String SENT = "TAG_REGISTER_SENT_";

    public TagRegisterEvent() {
        super("register");
    }

    @Override
    protected boolean canSend(Context context) {
        return !"1".equals(SharedPref.getString(context, SENT + IGGAgent.getUserId(context), ""));
    }

    @Override
    protected void resetRetryCount(Context context) {
        SharedPref.putString(context, SENT + IGGAgent.getUserId(context), "1");
    }
}
