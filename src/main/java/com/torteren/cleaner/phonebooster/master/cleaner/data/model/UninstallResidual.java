/*
 * Keeps residual files as a BaseTrash category with a cached byte total. setFileList recomputes
 * the total from the list, remove subtracts each removed file's size, and cleanAll empties the
 * list and drops it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

public class UninstallResidual extends BaseTrash {
    private List<TrashFile> fileList;
    private long totalSize;

    @Override
    public void cleanAll() {
        super.cleanAll();
        // The list is emptied before the reference is dropped, so any other holder of the same
        // list object also sees it empty.
        if (fileList != null) {
            fileList.clear();
            fileList = null;
        }
    }

    @Override
    public List<TrashFile> getFileList() {
        return fileList;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public void remove(List<String> removes) {
        if (fileList == null || fileList.isEmpty() || removes == null || removes.isEmpty()) {
            return;
        }
        // Each path removes only the first file with that path. For example, files a (100) and b
        // (50) with removes [b] leave only a and a total of 100.
        for (String r : removes) {
            Iterator<TrashFile> iterator = fileList.iterator();
            while (iterator.hasNext()) {
                TrashFile file = iterator.next();
                if (TextUtils.equals(r, file.path)) {
                    totalSize -= file.size;
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Stores the given list rather than a copy, so later remove and cleanAll calls change the
     * caller's list too.
     */
    public void setFileList(List<TrashFile> fileList) {
        this.fileList = fileList;
        totalSize = 0;
        if (fileList != null) {
            for (TrashFile f : fileList) {
                totalSize += f.size;
            }
        }
    }

}
