package com.pelrivik.android.base.common;

import java.io.Serializable;

/**
 * The device's identity at the server (snid) and the signed-in user, kept under "user_bean_key".
 */
public class UserModel implements Serializable {

    public String snid;
    public String userid;
    public String token;
}
