/*
 * Ad-trash group holding trash files and a running total size. add appends a file and adds its
 * size, and remove drops the first file with a matching path and subtracts its size.
 * countTotalSize adds to the total without any file, so the total need not equal the sum of the
 * listed files.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BaseAdModel {

    protected String name;
    protected int type;
    private List<TrashFile> fileList;
    private long totalSize;


    public void add(TrashFile trashFile) {
        if (trashFile == null) {
            return;
        }
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        fileList.add(trashFile);
        totalSize += trashFile.size;
    }

    public void countTotalSize(long size) {
        this.totalSize += size;
    }

    public List<TrashFile> getFileList() {
        // Creates and keeps an empty list on the first call, so callers always get a non-null
        // list; edits made to it directly leave the total unchanged.
        if (fileList == null) {
            fileList = new ArrayList<>();
        }
        return fileList;
    }

    public String getName() {
        return name;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getType() {
        return type;
    }

    public void remove(String path) {
        if (fileList == null) {
            return;
        }
        for (Iterator<TrashFile> it = fileList.iterator(); it.hasNext(); ) {
            TrashFile trashFile = it.next();
            if (TextUtils.equals(path, trashFile.path)) {
                totalSize -= trashFile.size;
                it.remove();
                break;
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
