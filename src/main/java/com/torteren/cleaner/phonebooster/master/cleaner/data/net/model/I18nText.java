/*
 * Holds two subscription text strings whose names must match the JSON keys.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class I18nText extends BaseLocalModel {

    public String subscribe_freeusecontent1;
    public String subscribe_freeusecontent2;

}
