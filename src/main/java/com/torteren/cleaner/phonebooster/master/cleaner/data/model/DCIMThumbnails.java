/*
 * Holds at most one TrashFile as a BaseTrash category. It reports that file's size and path, and
 * drops the file when cleanAll runs or when remove is given its path.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DCIMThumbnails extends BaseTrash {
    private TrashFile trashFile;

    @Override
    public void cleanAll() {
        super.cleanAll();
        trashFile = null;
    }

    public TrashFile getFile() {
        return trashFile;
    }

    @Override
    public List<TrashFile> getFileList() {
        // With no file set, this returns null rather than an empty list, so callers must check for
        // null. Otherwise each call builds a new one-element list.
        if (trashFile == null) {
            return null;
        }
        List<TrashFile> trashFiles = new ArrayList<>();
        trashFiles.add(trashFile);
        return trashFiles;
    }

    @Override
    public long getTotalSize() {
        return trashFile == null ? 0 : trashFile.size;
    }

    @Override
    public void remove(List<String> removes) {
        if (trashFile == null || removes == null || removes.isEmpty()) {
            return;
        }
        // Paths are compared with TextUtils.equals, so a null entry only matches a null path. The
        // first match clears the file and ends the loop.
        for (String r : removes) {
            if (TextUtils.equals(r, trashFile.path)) {
                trashFile = null;
                break;
            }
        }
    }

    public void setFile(TrashFile trashFile) {
        this.trashFile = trashFile;
    }

}
