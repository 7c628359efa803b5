/*
 * Reply wrapper with its own code and success flag and an I18nText as data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class I18nTextModel extends BaseModel {

    public int code;
    public I18nText data;
    public boolean success;


}
