/*
 * Whitelist returned inside ResponseModel by loadWhitelist, with the same fields as
 * AppWhiteListConfig.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

public class WhiteListConfig extends BaseModel {

    public boolean is_latest;
    public long version;
    public long loacl_version;//本地版本
    public List<String> white_list;
}
