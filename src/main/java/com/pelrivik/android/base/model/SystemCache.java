/*
 * An immutable record of one app's system cache entry: name, package, cache size and
 * ApplicationInfo, all fixed by the constructor and read through getters.
 */
package com.pelrivik.android.base.model;

import android.content.pm.ApplicationInfo;

/**
 * One app's entry in the system cache list.
 */
public class SystemCache {

    private final String name;
    private final String packageName;
    private final long cacheSize;
    private final ApplicationInfo applicationInfo;

    /**
     * Arguments are stored as given, with no null checks.
     */
    public SystemCache(String name, String packageName, long cacheSize, ApplicationInfo applicationInfo) {
        this.name = name;
        this.packageName = packageName;
        this.cacheSize = cacheSize;
        this.applicationInfo = applicationInfo;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }
}
