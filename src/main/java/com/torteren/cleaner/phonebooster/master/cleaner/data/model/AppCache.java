/*
 * Collects per-app cache trash as wrapper entries, each pairing an app record with a size and, for
 * file-based caches, its cache files. add sums the file sizes into a new entry, while addSysCache
 * takes the size from the app record and stores no files. cleanAll deletes the listed files
 * through the inherited method and then sets the list to null, so neither add method may be called
 * after it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import android.text.TextUtils;

import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 手机缓存使用
 *
 */

public class AppCache extends BaseTrash {
    /**
     * Starts empty rather than null; only cleanAll sets it to null, which is why the readers below
     * check for null.
     */
    private List<TmpAppInfo> appList = new ArrayList<>();

    /**
     * 根据cache路径移除
     *
     * @param path     cache路径
     * @param pathList AppInfo cache列表
     */
    private void remove(String path, List<String> pathList) {
        // Removes only the first string equal to path, in place, from the list that the app record
        // returned.
        if (pathList == null || pathList.isEmpty()) {
            return;
        }

        for (Iterator<String> it = pathList.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(path, it.next())) {
                it.remove();
                break;
            }
        }
    }

    /**
     * 增加App缓存
     *
     * @param appInfo  AppInfo
     * @param fileList TrashFile
     */
    public void add(com.pelrivik.android.base.model.AppInfo appInfo, List<TrashFile> fileList) {
        if (appInfo == null || fileList == null || fileList.isEmpty()) {
            return;
        }

        // Entry size is the sum of the given file sizes; for example, files of 10 and 25 bytes
        // give 35.
        long totalSize = 0L;
        for (TrashFile file : fileList) {
            totalSize += file.size;
        }

        TmpAppInfo appInfo1 = new TmpAppInfo();
        appInfo1.appInfo = appInfo;
        appInfo1.size = totalSize;
        appInfo1.fileList = fileList;
        appList.add(appInfo1);
    }

    /**
     * 系统缓存使用
     *
     * @param appInfo AppInfo
     */
    public void addSysCache(com.pelrivik.android.base.model.AppInfo appInfo) {
        TmpAppInfo tmpAppInfo = new TmpAppInfo();
        tmpAppInfo.appInfo = appInfo;
        // No file list is stored, so getFileList skips this entry and cleanAll deletes nothing for
        // it, yet its size still counts in getTotalSize.
        tmpAppInfo.size = appInfo.getCacheSize();
        L.log("TRASH_TYPE_SYSTEM_CACHE addSysCache totalSize = " + StorageUtil.formatSize(tmpAppInfo.size));
        appList.add(tmpAppInfo);

    }

    @Override
    public void cleanAll() {
        // super.cleanAll reads getFileList, so it must run before the list is cleared; in the
        // reverse order no files would be deleted.
        super.cleanAll();

        if (appList != null) {
            appList.clear();
            appList = null;
        }
    }

    /**
     * 获取有缓存的app列表
     *
     * @return List<AppInfo>
     */
    public List<com.pelrivik.android.base.model.AppInfo> getCacheApps() {
        if (appList == null || appList.isEmpty()) {
            return new ArrayList<>();
        }

        List<com.pelrivik.android.base.model.AppInfo> cacheApps = new ArrayList<>();
        for (TmpAppInfo info : appList) {
            cacheApps.add(info.appInfo);
        }

        return cacheApps;
    }

    @Override
    public List<TrashFile> getFileList() {
        if (appList == null || appList.isEmpty()) {
            return null;
        }

        List<TrashFile> fileList = new ArrayList<>();
        for (TmpAppInfo info : appList) {
            if (info.fileList == null) {
                continue;
            }
            fileList.addAll(info.fileList);
        }
        return fileList;
    }

    @Override
    public long getTotalSize() {
        long totalSize = 0L;
        if (appList != null) {
            for (TmpAppInfo info : appList) {
                totalSize += info.size;
            }
        }

        return totalSize;
    }

    /**
     * 删除选中的项
     *
     * @param pathList 删除的路径
     */
    @Override
    public void remove(List<String> pathList) {
        if (appList == null || appList.isEmpty() || pathList == null || pathList.isEmpty()) {
            return;
        }

        // For each path, the loop stops at the first entry whose file list holds that path. The
        // path is taken out of the cache path list of every entry visited up to and including that
        // match, even entries with no files. Removing a file lowers the entry size by the file's
        // size and writes the new size back to the app record; for example, 35 minus a 10-byte
        // file gives 25.
        for (String path : pathList) {
            for (Iterator<TmpAppInfo> it = appList.iterator(); it.hasNext(); ) {
                TmpAppInfo info = it.next();
                remove(path, info.appInfo.getCachePathList());
                if (info.fileList == null) {
                    continue;
                }
                boolean needBreak = false;
                for (Iterator<TrashFile> trashFileIt = info.fileList.iterator(); trashFileIt.hasNext(); ) {
                    TrashFile file = trashFileIt.next();
                    if (TextUtils.equals(path, file.path)) {
                        info.size -= file.size;
                        info.appInfo.setCacheSize(info.size);
                        trashFileIt.remove();
                        needBreak = true;
                        break;
                    }
                }
                if (needBreak) {
                    break;
                }
            }
        }
    }

    private class TmpAppInfo {
        com.pelrivik.android.base.model.AppInfo appInfo;
        long size;
        List<TrashFile> fileList;
    }
}
