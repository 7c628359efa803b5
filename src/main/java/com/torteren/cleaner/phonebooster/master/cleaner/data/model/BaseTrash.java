/*
 * Base for trash groups: subclasses supply the file list, the total size and removal by path, and
 * cleanAll deletes each listed file with a non-empty path through CleanUtils. A null or empty list
 * means nothing is deleted.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.pelrivik.android.base.BaseModel;

import java.util.List;

public abstract class BaseTrash extends BaseModel {
    public abstract List<TrashFile> getFileList();

    public abstract long getTotalSize();

    public abstract void remove(List<String> pathList);

    /**
     * 清理所有垃圾
     */
    public void cleanAll() {
        List<TrashFile> fileList = getFileList();
        if (fileList == null || fileList.isEmpty()) {
            return;
        }

        for (TrashFile file : fileList) {
            if (TextUtils.isEmpty(file.path)) {
                continue;
            }
            CleanUtils.getInstance().deletePath(file.path);
        }
    }
}
