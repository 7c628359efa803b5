/*
 * Reply data for updateAdsGarbage: a version pair plus a library that nests string keys two levels
 * deep down to lists of strings.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.net.model;

import android.util.ArrayMap;

import java.util.List;

public class AdsGarbageConfigModel {
    public boolean is_latest;
    public long version;
    public long loacl_version;//本地版本
    public ArrayMap<String, ArrayMap<String, List<String>>> library;
}
