/*
 * Mutable holder, filled through setters, for one detail row under a junk entry. It carries the
 * display name, owning package, path, size, junk category, cache kind and its display name, icon,
 * and whether the row is selected. Every field starts as null, zero or false until it is set.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.graphics.drawable.Drawable;

/**
 * A detail row under a junk child: one cache path (or app cache) with its size and selection.
 */
public class TrasjChildDetails {
    private String name;
    private String packageName;
    private String path;
    private long size;
    private int trashType;
    private String cacheType;
    private String cacheTypeName;
    /**
     * Holds a loaded Drawable rather than a resource id, ready to bind to a view.
     */
    private Drawable icon;
    /**
     * Defaults to false, so a new row starts unselected until setSelect(true) is called.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getTrashType() {
        return trashType;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }

    public String getCacheType() {
        return cacheType;
    }

    public void setCacheType(String cacheType) {
        this.cacheType = cacheType;
    }

    public String getCacheTypeName() {
        return cacheTypeName;
    }

    public void setCacheTypeName(String cacheTypeName) {
        this.cacheTypeName = cacheTypeName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
