/*
 * Reply of getAppConfig, returned unwrapped, carrying its own code and success with the Config as
 * data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class ConfigModel extends BaseModel {

    public int code;
    public Config data;
    public boolean success;


}
