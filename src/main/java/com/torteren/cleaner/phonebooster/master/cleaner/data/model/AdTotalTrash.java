package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds ad models in a list that is created on the first non-null add and set back to null by
 * cleanAll.
 */
public class AdTotalTrash extends BaseTrash {
    private List<BaseAdModel> adList;

    public void addAdTrash(BaseAdModel baseAdModel) {
        if (baseAdModel == null) {
            return;
        }
        if (adList == null) {
            adList = new ArrayList<>();
        }
        adList.add(baseAdModel);

    }

    @Override
    public void cleanAll() {
        // This must run before the list is cleared, because the base class finds the files to
        // delete through getFileList.
        super.cleanAll();
        if (adList != null) {
            adList.clear();
            adList = null;
        }
    }

    /** Empty rather than null before the first add or after cleanAll, so callers can iterate it. */
    public List<BaseAdModel> getAdList() {
        return adList != null ? adList : new ArrayList<>();
    }

    @Override
    public List<TrashFile> getFileList() {
        // Returns null rather than an empty list when there are no ads, so callers must check for
        // null.
        if (adList == null || adList.isEmpty()) {
            return null;
        }

        List<TrashFile> fileList = new ArrayList<>();
        for (BaseAdModel model : adList) {
            if (model.getFileList() == null) {
                continue;
            }
            fileList.addAll(model.getFileList());
        }
        return fileList;
    }

    @Override
    public long getTotalSize() {
        long totalSize = 0L;
        if (adList != null) {
            for (BaseAdModel model : adList) {
                totalSize += model.getTotalSize();
            }
        }
        return totalSize;
    }

    @Override
    public void remove(List<String> pathList) {
        if (adList == null || adList.isEmpty() || pathList == null || pathList.isEmpty()) {
            return;
        }
        // Every path is offered to every model, and each model drops at most its first file with
        // that path.
        for (String path : pathList) {
            for (BaseAdModel model : adList) {
                model.remove(path);
            }
        }
    }
}
