/*
 * Tracks unwanted APKs as a BaseTrash category with a running byte total. add and setApkList build
 * the list and the total. remove only drops entries from the list and the total, while clean also
 * deletes the matching file from storage. getFileList turns the entries into new TrashFile objects
 * for the shared BaseTrash interface.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UselessApk extends BaseTrash {
    private long totalSize;
    private List<ApkInfo> apkList;

    /**
     * Lowers the total before File.delete runs, and does not check the boolean that delete
     * returns.
     */
    private void cleanApk(ApkInfo apkInfo) {
        totalSize -= apkInfo.getSize();
        File file = new File(apkInfo.getPath());
        file.delete();
    }

    /**
     * Creates the list on first use and adds each APK's size to the running total.
     */
    public void add(ApkInfo file) {
        if (apkList == null) {
            apkList = new ArrayList<>();
        }
        apkList.add(file);
        totalSize += file.getSize();
    }

    /**
     * A null or empty path, or a list that does not exist yet, does nothing. Otherwise only the
     * first APK with that path is deleted from disk and removed from the list.
     */
    public void clean(String path) {
        if (TextUtils.isEmpty(path) || apkList == null) {
            return;
        }
        Iterator<ApkInfo> iterator = apkList.iterator();
        while (iterator.hasNext()) {
            ApkInfo file = iterator.next();
            if (TextUtils.equals(path, file.getPath())) {
                cleanApk(file);
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public void cleanAll() {
        super.cleanAll();
        if (apkList != null) {
            apkList.clear();
            apkList = null;
        }
    }

    /**
     * Never returns null: the first call creates and stores an empty list, so later add calls
     * append to the list returned here.
     */
    public List<ApkInfo> getApkList() {
        if(apkList == null){
            apkList = new ArrayList<>();
        }
        return apkList;
    }

    @Override
    public List<TrashFile> getFileList() {
        // Returns null instead of an empty list when there are no APKs. Each call builds new
        // TrashFile copies of the paths and sizes.
        if (apkList == null || apkList.isEmpty()) {
            return null;
        }
        List<TrashFile> files = new ArrayList<>();
        for (ApkInfo file : apkList) {
            TrashFile f = new TrashFile();
            f.path = file.getPath();
            f.size = file.getSize();
            files.add(f);
        }
        return files;
    }

    @Override
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public void remove(List<String> removes) {
        if (apkList == null || apkList.isEmpty() || removes == null || removes.isEmpty()) {
            return;
        }
        // Each path drops only its first match and deletes no files. For example, two entries with
        // the same path and a removes list naming it once leave one entry.
        for (String r : removes) {
            Iterator<ApkInfo> iterator = apkList.iterator();
            while (iterator.hasNext()) {
                ApkInfo file = iterator.next();
                if (TextUtils.equals(r, file.getPath())) {
                    totalSize -= file.getSize();
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void setApkList(List<ApkInfo> apkList) {
        this.apkList = apkList;
        totalSize = 0;
        if (apkList != null) {
            for (ApkInfo apkInfo : apkList) {
                totalSize += apkInfo.getSize();
            }
        }
    }

    /**
     * Sets the total directly, so it can differ from the sum over apkList until setApkList
     * recomputes it.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
