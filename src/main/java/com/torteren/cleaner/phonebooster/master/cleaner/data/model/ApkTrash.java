/*
 * Holds APK entries and a total size, each set separately by callers; size is never derived from
 * the list, so keep the two in step.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

/**
 * 安装包垃圾model类
 *
 */

public class ApkTrash {
    //垃圾文件list
    private List<ApkInfo> fileList;
    //总大小
    private long size;

    public List<ApkInfo> getFileList() {
        return fileList;
    }

    public long getSize() {
        return size;
    }

    public void setFileList(List<ApkInfo> fileList) {
        this.fileList = fileList;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
