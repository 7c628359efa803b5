/*
 * Describes one APK file found on storage: its path, name, size, MIME type, package and version
 * data, icon, whether it is installed, and a selection flag for the UI. Identity rests on the path
 * alone, because equals and hashCode read only path, so two instances built for the same file
 * match in lists and hash sets whatever their other fields hold.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ApkInfo {
    private int imageId;
    private String title;
    private String path;
    private String pkgName;
    private String appVersionName;
    private String appName;
    private long longVersionCode;
    private long lastModified;
    private String fileName;
    private long size;
    private String mimeType;
    private Drawable icon;
    private long installedLongVersionCode;
    private boolean isInstalled = false;
    private boolean isSelected = false;

    public String getAppName() {
        return appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getFileName() {
        return fileName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getImageId() {
        return imageId;
    }

    public long getInstalledLongVersionCode() {
        return installedLongVersionCode;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getLongVersionCode() {
        return longVersionCode;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getSize() {
        return size;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setInstalled(boolean installed) {
        isInstalled = installed;
    }

    public void setInstalledLongVersionCode(long installedLongVersionCode) {
        this.installedLongVersionCode = installedLongVersionCode;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setLongVersionCode(long longVersionCode) {
        this.longVersionCode = longVersionCode;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empty instance for callers that fill every field through the setters.
     */
    public ApkInfo() {

    }

    /**
     * Builds a minimal entry from an image resource id, a title and a path; every other field
     * keeps its default, so size is 0 and both flags are false.
     */
    public ApkInfo(int imageId, String title, String path) {
        this.imageId = imageId;
        this.title = title;
        this.path = path;
    }

    @Override
    public String toString() {
        // Prints only MIME type, size, image id, title and path; the package, version and flag
        // fields are left out.
        return "APK INFO {" +
                "mimeType='" + mimeType + '\'' +
                ", size='" + size + '\'' +
                ", imageId=" + imageId +
                ", title='" + title + '\'' +
                ", path='" + path + '\'' +
                '}';
    }

    /**
     * Two entries for the same file are equal, so a list's contains() finds an APK already added.
     */
    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null paths as equal, so two entries without a path match
        // each other; an instance of a subclass with the same path also counts as equal.
        return obj instanceof ApkInfo && TextUtils.equals(path, ((ApkInfo) obj).path);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: a null path hashes to 0, and any two entries with equal paths
        // share a hash, which HashSet and HashMap rely on.
        return path == null ? 0 : path.hashCode();
    }
}
