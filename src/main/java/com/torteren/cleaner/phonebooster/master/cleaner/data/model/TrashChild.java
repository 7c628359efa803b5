/*
 * Holds one entry of a trash list: its icon, name and description, its paths, a selection flag and
 * two sizes. setSize resets chooseSize to the full size. After that, addChooseSize and
 * remChooseSize shift chooseSize as parts are selected or deselected, so setSize has to come
 * before those adjustments. Several fields are public and also have accessors, and both routes
 * reach the same state.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

public class TrashChild extends BaseTrashModel {
    public String name;
    public boolean isSelect;
    private long size;
    private boolean isExpand = false;
    public byte[] icon;
    public String desc;
    public String path;
    public int totalCount;
    public int trashType;
    public List<String> fileList;
    /**
     * Starts at 2 until setStatus changes it. Nothing in this class gives the value any further
     * meaning.
     */
    private int status = 2;

    /**
     * Moves only through setSize, setChooseSize, addChooseSize and remChooseSize, and nothing
     * keeps it within 0 to size. For example, size 100, then remChooseSize(30) and
     * addChooseSize(10), gives 80.
     */
    private long chooseSize;

    private List<TrasjChildDetails> details;

    private String cacheType;

    private String adsGarbageType;

    private String packageName;

    private ApkInfo apkInfo;

    /**
     * Adds to the chosen size without touching size. The caller pairs it with remChooseSize when a
     * part is selected and later deselected.
     */
    public void addChooseSize(long size) {
        chooseSize += size;
    }

    public String getAdsGarbageType() {
        return adsGarbageType;
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public String getCacheType() {
        return cacheType;
    }

    public long getChooseSize() {
        return chooseSize;
    }

    public String getDesc() {
        return desc;
    }

    public List<TrasjChildDetails> getDetails() {
        return details;
    }

    public List<String> getFileList() {
        return fileList;
    }

    public byte[] getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTrashType() {
        return trashType;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void remChooseSize(long size) {
        chooseSize -= size;
    }

    public void setAdsGarbageType(String type) {
        adsGarbageType = type;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void setCacheType(String typeName) {
        cacheType = typeName;
    }

    public void setChooseSize(long chooseSize) {
        this.chooseSize = chooseSize;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDetails(List<TrasjChildDetails> details) {
        this.details = details;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public void setIcon(byte[] icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Overwrites any partial selection: after this call chooseSize equals the full size again.
     * Calling it after adjustments discards them.
     */
    public void setSize(long size) {
        this.size = size;
        this.chooseSize = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTrashType(int trashType) {
        this.trashType = trashType;
    }
}
