/*
 * Reply of getFunctionPromotionList, returned unwrapped, with code, success and a list of
 * FunctionPromotionList items.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.List;

/**
 * 推广配置列表
 */
public class FunctionPromotionListModel extends BaseModel {

    public int code;
    public boolean success;
    public List<FunctionPromotionList> data;
}
