/*
 * Holds file path strings and a total size, each set by callers; size is never computed from the
 * list.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.List;

public class CleanTrash {
    //垃圾文件list
    private List<String> fileList;
    //总大小
    private long size;

    public List<String> getFileList() {
        return fileList;
    }

    public long getSize() {
        return size;
    }

    public void setFileList(List<String> fileList) {
        this.fileList = fileList;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
