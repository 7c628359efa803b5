/*
 * Price details kept as strings, so no number conversion is applied. Used as
 * SubscriptionModel.country_price.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class SubscriptionDetailModel extends BaseLocalModel {

    public String save;
    public String discount_price;
    public String original_price;//原价
}
