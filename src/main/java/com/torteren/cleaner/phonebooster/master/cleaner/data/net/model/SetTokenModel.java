package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.BaseModel;

/**
 * Extends com.pelrivik.android.base.BaseModel, not the net.model BaseModel the replies use.
 */
public class SetTokenModel extends BaseModel {
    public String token;
    public int platform;
}
