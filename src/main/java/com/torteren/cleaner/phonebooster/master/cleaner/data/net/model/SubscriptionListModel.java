/*
 * Reply wrapper for a list of SubscriptionModel items with its own code and success. data starts
 * empty rather than null.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionListModel extends BaseModel {

    public int code;
    public boolean success;
    public List<SubscriptionModel> data = new ArrayList<>();


}
