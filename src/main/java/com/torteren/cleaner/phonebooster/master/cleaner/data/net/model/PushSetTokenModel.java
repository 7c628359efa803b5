/*
 * Reply of setPushToken, returned unwrapped, carrying only code and success.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class PushSetTokenModel extends BaseModel {

    public int code;
    public boolean success;


}
