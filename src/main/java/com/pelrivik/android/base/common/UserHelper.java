/*
 * Reads the UserModel that SPHelper stores under USER_KEY and reduces it to one id string.
 */
package com.pelrivik.android.base.common;

import com.pelrivik.android.base.utils.SPHelper;

/**
 * The stored user: its id, else the device's snid, else "".
 */
public final class UserHelper {

    public static final String USER_KEY = "user_bean_key";

    private UserHelper() {
    }

    public static String getUserId() {
        UserModel user = SPHelper.getInstance().getModel(USER_KEY, UserModel.class);
        if (user == null) {
            return "";
        }
        // An empty userid counts as absent, so the snid is used instead. A null snid gives "", as
        // does a missing model.
        if (user.userid != null && !user.userid.isEmpty()) {
            return user.userid;
        }
        return user.snid == null ? "" : user.snid;
    }
}
