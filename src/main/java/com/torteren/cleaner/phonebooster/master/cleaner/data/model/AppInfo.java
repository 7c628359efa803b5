/*
 * List row model for an app screen. Each instance is either an app row, with package, name,
 * source, size, install and last-use times and a selection flag, or a header row built from an
 * item type and a label. getItemType gives that type to the adapter library's multi-type list
 * support, so an adapter can choose a view for each row.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.lang.ref.WeakReference;

public class AppInfo implements MultiItemEntity {
    /**
     * Row kinds returned by getItemType; ITEM_TYPE_APP is the default for instances made by the
     * other two constructors.
     */
    public static final int ITEM_TYPE_APP = 0;
    public static final int ITEM_TYPE_LABEL1 = 1;
    public static final int ITEM_TYPE_LABEL2 = 2;
    public static final int ITEM_TYPE_SOCIAL = 3;
    public static final int ITEM_TYPE_SYSTEM = 4;
    public static final int ITEM_TYPE_OTHER = 5;

    private long firstInstallTime;
    private String packageName;
    private String appName;
    private String from;
    private String fromName;
    /**
     * Held through a WeakReference, so the drawable can be garbage collected and get() may return
     * null; callers need a fallback icon.
     */
    private WeakReference<Drawable> icon;
    private long size;
    /**
     * isSys and isNotified are package-private, so classes in this package can set them directly
     * as well as through setSys and setNotified.
     */
    boolean isSys;
    private long lastTimeUsed;
    private int itemType = ITEM_TYPE_APP;
    private String label;
    private int index;
    boolean isNotified;
    private boolean isSelected = false;

    /**
     * Header-row constructor: it sets only the item type and the label, leaving package and app
     * name null.
     */
    public AppInfo(int itemType, String label) {
        this.itemType = itemType;
        this.label = label;
    }

    /**
     * App-row constructor; the item type stays ITEM_TYPE_APP.
     */
    public AppInfo(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }

    public AppInfo() {
    }

    public String getAppName() {
        return appName;
    }

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getFrom() {
        return from;
    }

    public String getFromName() {
        return fromName;
    }

    public WeakReference<Drawable> getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Returns the field as it was set, with no check that it is one of the ITEM_TYPE constants.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLabel() {
        return label;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isSys() {
        return isSys;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFirstInstallTime(long firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public void setIcon(WeakReference<Drawable> icon) {
        this.icon = icon;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLastTimeUsed(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    public void setNotified(boolean notified) {
        isNotified = notified;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSys(boolean sys) {
        isSys = sys;
    }

}
