/*
 * Public-field config record: two version numbers, a latest flag, and a nested map from strings to
 * lists of strings.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.util.ArrayMap;

import java.util.List;

/**
 * App缓存垃圾的配置
 *
 */

public class AppCacheTrashConfigModel {
    public long version;
    public long loacl_version;
    public boolean is_latest;
    public ArrayMap<String, ArrayMap<String, List<String>>> library;
}
