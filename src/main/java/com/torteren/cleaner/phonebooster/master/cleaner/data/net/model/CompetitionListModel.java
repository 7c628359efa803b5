/*
 * Same shape as BatterySaveListModel: code, success, and a string list in data that starts empty
 * instead of null.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import com.pelrivik.android.base.net.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 竞品列表
 */
public class CompetitionListModel extends BaseModel {

    public int code;
    public boolean success;
    public List<String> data = new ArrayList<>();


}
