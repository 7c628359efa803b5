/*
 * Ad-trash entry that adds an ads-garbage type, a cache type and a count on top of the file list
 * and size bookkeeping it inherits from BaseAdModel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class AdTrash extends BaseAdModel {
    private String adsGarbageType;
    private String cacheType;
    private int totalCount;

    /**
     * Default entry: a fixed display name and type code 3, unlike the 33 that the named
     * constructor sets.
     */
    public AdTrash() {
        name = "广告垃圾";
        type = 3;
    }

    public AdTrash(String name) {
        this.name = name;
        type = 33;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
