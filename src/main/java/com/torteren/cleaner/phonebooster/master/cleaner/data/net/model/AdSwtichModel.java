/*
 * Reply wrapper that carries its own code and success flag, with the AdSwtich flags as data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class AdSwtichModel extends BaseModel {
    public boolean success;
    public int code;
    public AdSwtich data;
}
