/*
 * Plain record for one ads-garbage rule: an id, a cache type with its display name, a path and an
 * ads-garbage type, each read and written through a getter and a setter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class AdsGarbageModel {
    private Long id;
    private String cacheType;
    private String cacheTypeName;
    private String path;
    private String adsGarbageType;

    public AdsGarbageModel() {

    }

    public AdsGarbageModel(Long id, String cacheType, String cacheTypeName, String path, String adsGarbageType) {
        this.id = id;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
        this.adsGarbageType = adsGarbageType;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public void setAdsGarbageType(String adsGarbageType) {
        this.adsGarbageType = adsGarbageType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Joins cache type, cache type name and path with " : ", leaving out the id and the
     * ads-garbage type; a null field prints as the text "null". For example, type A, name B and
     * path /x give "A : B : /x".
     */
    public String toDataString() {
        String res = cacheType + " : ";
        res = res + cacheTypeName + " : ";
        res = res + path;
        return res;
    }
}
