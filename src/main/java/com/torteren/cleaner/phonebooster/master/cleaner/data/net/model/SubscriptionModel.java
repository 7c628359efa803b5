/*
 * One subscription option. detail is typed Object, so Gson fills it with generic maps, lists or
 * primitives. country_price maps to SubscriptionDetailModel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.BaseLocalModel;

public class SubscriptionModel extends BaseLocalModel {

    public Object detail;
    public int period;
    public String item_id;
    public String item_name;
    public String currency;
    public String trial_desc;//免费体验说明
    public boolean recommend;//是否推荐
    public boolean trial;//是否免费体验
    public int order_num;//顺序号
    public int trial_days;//免费体验期长度
    public int level;//订阅选项费用级别
    public int status;//订阅项状态
    public SubscriptionDetailModel country_price;
}
