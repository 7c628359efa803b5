/*
 * Gathers the scanned trash categories, each of which may be null, together with a separate RAM
 * figure. getTotalSize adds up the sizes of whichever categories are present. getTrashList
 * collects their file paths, remove forwards a path list to each category, and cleanAll adds up
 * sizes before clearing and nulling each category. ramSize is not part of any of these sums and is
 * only reset through remove.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanKeepConfig;

import java.util.ArrayList;
import java.util.List;

public class GlobalTrash {
    public AdTotalTrash adTotalTrash;
    public AppCache appCache;
    public UninstallResidual uninstallResidual;
    public UselessApk uselessApk;
    public DCIMThumbnails dcimThumbnails;
    public long ramSize;

    /**
     * Skips a null category and a null or empty file list. Paths are appended to the caller's list
     * in the category's own file order.
     */
    private void getTrashList(BaseTrash trash, List<String> trashList) {
        if (trash == null) {
            return;
        }
        List<TrashFile> files = trash.getFileList();
        if (files != null && !files.isEmpty()) {
            for (TrashFile file : files) {
                trashList.add(file.path);
            }
        }
    }

    private void remove(BaseTrash trash, List<String> removes) {
        if (trash != null) {
            trash.remove(removes);
        }
    }

    /**
     * Each size is read before that category's cleanAll call, so the returned figure reflects what
     * was present before clearing. Useless APKs are left alone whenever a keep config is given and
     * enabled. For example, ad 10 + cache 30 + apk 5 with keep enabled returns 40 and leaves
     * uselessApk set.
     */
    public long cleanAll(TrashCleanKeepConfig appCacheKeepConfig) {
        long cleanSize = 0;
        if (adTotalTrash != null) {
            cleanSize += adTotalTrash.getTotalSize();
            adTotalTrash.cleanAll();
            adTotalTrash = null;
        }
        if (uninstallResidual != null) {
            cleanSize += uninstallResidual.getTotalSize();
            uninstallResidual.cleanAll();
            uninstallResidual = null;
        }
        if (appCache != null) {
            cleanSize += appCache.getTotalSize();
            appCache.cleanAll();
            appCache = null;

        }
        if (uselessApk != null) {
            if (appCacheKeepConfig == null || !appCacheKeepConfig.enabled) {
                cleanSize += uselessApk.getTotalSize();
                uselessApk.cleanAll();
                uselessApk = null;
            }
        }
        if (dcimThumbnails != null) {
            cleanSize += dcimThumbnails.getTotalSize();
            dcimThumbnails.cleanAll();
            dcimThumbnails = null;
        }
        return cleanSize;
    }

    public long getTotalSize() {
        long size = 0;
        if (adTotalTrash != null) {
            size += adTotalTrash.getTotalSize();
        }
        if (appCache != null) {
            size += appCache.getTotalSize();
        }
        if (uninstallResidual != null) {
            size += uninstallResidual.getTotalSize();
        }
        if (uselessApk != null) {
            size += uselessApk.getTotalSize();
        }
        if (dcimThumbnails != null) {
            size += dcimThumbnails.getTotalSize();
        }
        return size;
    }

    /**
     * Paths come in the order ad, uninstall residue, app cache, useless APK, thumbnails. The same
     * path found in two categories appears twice.
     */
    public ArrayList<String> getTrashList() {
        ArrayList<String> arrayList = new ArrayList<>();
        getTrashList(adTotalTrash, arrayList);
        getTrashList(uninstallResidual, arrayList);
        getTrashList(appCache, arrayList);
        getTrashList(uselessApk, arrayList);
        getTrashList(dcimThumbnails, arrayList);
        return arrayList;
    }

    /**
     * Each category drops its own entries whose paths are listed. remRamTrash also zeroes ramSize,
     * which no category tracks.
     */
    public void remove(List<String> removes, boolean remRamTrash) {
        remove(adTotalTrash, removes);
        remove(uninstallResidual, removes);
        remove(appCache, removes);
        remove(uselessApk, removes);
        remove(dcimThumbnails, removes);
        if (remRamTrash) {
            ramSize = 0;
        }
    }
}
