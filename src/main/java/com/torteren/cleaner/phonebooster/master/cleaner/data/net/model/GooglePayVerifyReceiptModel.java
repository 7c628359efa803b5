/*
 * Reply carrying only a code and a success flag.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

public class GooglePayVerifyReceiptModel extends BaseModel {

    public int code;
    public boolean success;


}
