/*
 * Data holder for one installed app during a junk scan, filled through setters and read through
 * getters with no logic between them. Both lists are live: their getters return the stored list
 * itself, so callers add to them directly.
 */
package com.pelrivik.android.base.model;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An installed app as the junk scanner sees it: its data folders, its cache paths and sizes, and
 * the system cache entries found for it.
 */
public class AppInfo {

    private String packageName;
    private String name;
    /**
     * False until setSystemProcess is called.
     */
    private boolean systemProcess;
    private ApplicationInfo applicationInfo;
    private String internalPath;
    private String externalPath;
    private String cachePath;
    /**
     * Starts empty; the setter replaces the whole list, storing the list passed in rather than a
     * copy.
     */
    private List<String> cachePathList = new ArrayList<>();
    /**
     * Zero until set, and stored as given, not summed from the cache paths or the system cache
     * entries.
     */
    private long cacheSize;
    private int type;
    /**
     * Final with no setter, so it starts empty and callers fill it through the list that
     * getSysCacheList returns.
     */
    private final List<SystemCache> sysCacheList = new ArrayList<>();

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystemProcess() {
        return systemProcess;
    }

    public void setSystemProcess(boolean systemProcess) {
        this.systemProcess = systemProcess;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public String getInternalPath() {
        return internalPath;
    }

    public void setInternalPath(String internalPath) {
        this.internalPath = internalPath;
    }

    public String getExternalPath() {
        return externalPath;
    }

    public void setExternalPath(String externalPath) {
        this.externalPath = externalPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public List<String> getCachePathList() {
        return cachePathList;
    }

    public void setCachePathList(List<String> cachePathList) {
        this.cachePathList = cachePathList;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<SystemCache> getSysCacheList() {
        return sysCacheList;
    }
}
