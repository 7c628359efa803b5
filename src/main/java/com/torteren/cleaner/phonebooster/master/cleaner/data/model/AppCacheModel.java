/*
 * Plain record for one app cache rule: an id, a package name, a cache type with its display name,
 * and a path, each read and written through a getter and a setter.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

public class AppCacheModel {
    private Long id;
    private String packageName;
    private String cacheType;
    private String cacheTypeName;
    private String path;

    public AppCacheModel() {

    }

    public AppCacheModel(Long id, String packageName, String cacheType, String cacheTypeName, String path) {
        this.id = id;
        this.packageName = packageName;
        this.cacheType = cacheType;
        this.cacheTypeName = cacheTypeName;
        this.path = path;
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

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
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

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Joins package name, cache type, cache type name and path with " : ", leaving out the id; a
     * null field prints as "null". For example, package p, type A, name B and path /x give "p : A
     * : B : /x".
     */
    public String toCacheString() {
        String res = packageName + " : ";
        res = res + cacheType + " : ";
        res = res + cacheTypeName + " : ";
        res = res + path;
        return res;
    }
}
