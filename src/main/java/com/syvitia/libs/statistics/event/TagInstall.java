/*
 * Keeps the install event sendable until resetRetryCount stores "1" under TAG_INSTALL_SENT in
 * SharedPref; from then on canSend refuses it for this app's stored data.
 */
package com.syvitia.libs.statistics.event;

import android.content.Context;

import com.syvitia.libs.base.common.SharedPref;

/**
 * The install, sent until the server has taken it once.
 */
public class TagInstall extends TagEvent {
    private static final String SENT = "TAG_INSTALL_SENT";

    public TagInstall() {
        super("install");
    }

    @Override
    protected boolean canSend(Context context) {
        // Any stored value other than "1", including a missing key, lets the event go out.
        return !"1".equals(SharedPref.getString(context, SENT, ""));
    }

    @Override
    protected void resetRetryCount(Context context) {
        SharedPref.putString(context, SENT, "1");
    }
}
