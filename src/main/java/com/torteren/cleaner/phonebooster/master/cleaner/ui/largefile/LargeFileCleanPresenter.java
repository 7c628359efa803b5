/*
 * Holds the state of the large-file cleaning screen: the files grouped by kind, the total size of
 * every listed file, the selected size and the list of selected paths. load clears that state and
 * fills the groups on an io thread, either from FileCleanCacheManage or from a fresh CleanUtils
 * scan, then reports to the view on the main thread. The check handlers keep each group's
 * chooseSize and status in step with the presenter's selectedSize and selectedPaths. deleteFile,
 * removeFromList and the delete dialog's completion all go through removeChild, so both sizes
 * shrink together with the lists. saveCache either hands the groups back to the cache or clears
 * it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.content.Context;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.LargeFileBean;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.LargeFiles;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LargeFileCleanPresenter extends BasePresenter<LargeFileCleanContract.View> {
    /**
     * Set by load and cleared in onFilesLoaded, on success and on error alike; isLoading reports
     * it.
     */
    private boolean loading = false;
    /**
     * getGroups returns this same list rather than a copy, so callers see every later add, clear
     * and removal made here.
     */
    private List<TrashGroup> groups = new ArrayList<TrashGroup>();
    /**
     * Sum of the sizes of all listed files. It is lowered by removeChild and reset to 0 by load.
     */
    public long totalSize;
    /**
     * Sum of the sizes of the checked children. It is raised and lowered by the check handlers and
     * lowered by removeChild.
     */
    private long selectedSize;
    /**
     * Kept free of duplicates by addSelectedPath. The same list object is handed to the delete
     * dialog.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private Disposable disposable;
    private LargeFiles largeFiles;

    /**
     * Set when loadFiles took its groups from the cache. onFilesLoaded reads it to choose which
     * view call to make, then resets it.
     */
    boolean hasCache = false;

    public LargeFileCleanPresenter(Context context, LargeFileCleanContract.View view) {
        super(context, view);
    }

    /**
     * Returns 0 when no child is selected, 2 when all are selected and 1 otherwise. For example, 2
     * selected out of 5 gives 1. An empty list gives 0, because the zero check comes before the
     * all check.
     */
    private int getSelectState(List<TrashChild> childList) {
        List<TrashChild> checkedChildList = new ArrayList<>();
        for (TrashChild item : childList) {
            if (item.isSelect) {
                checkedChildList.add(item);
            }
        }
        if (checkedChildList.size() == 0) {
            return 0;
        } else if (checkedChildList.size() == childList.size()) {
            return 2;
        }

        return 1;
    }

    /**
     * Runs on the io scheduler. The argument is unused and the result is always true.
     */
    private Boolean loadFiles(Integer integer) {

        ArrayList<TrashGroup> trashGroupList = FileCleanCacheManage.INSTANCE.getTrashGroupList();
        // Cached groups are copied in and their totals are summed onto the 0 that load set. For
        // example, groups of 200 and 300 give a totalSize of 500.
        if (trashGroupList.size() > 0) {
            groups.addAll(trashGroupList);
            for (TrashGroup item : groups) {
                totalSize += item.totalSize;
            }
            hasCache = true;
        } else {
            // The order of these addGroup calls is the display order of the groups.
            largeFiles = CleanUtils.getInstance().collectLargeFiles(false);
            if (largeFiles != null) {

                addGroup(largeFiles.getOtherList(), largeFiles.getOtherSize(), 6);
                addGroup(largeFiles.getVideoList(), largeFiles.getVideoSize(), 9);
                addGroup(largeFiles.getAudioList(), largeFiles.getAudioSize(), 10);
                addGroup(largeFiles.getImageList(), largeFiles.getImageSize(), 8);
                addGroup(largeFiles.getApkList(), largeFiles.getApkSize(), 4);
            }
            // On this path the total comes from the scan result rather than from summing the
            // groups, and it is 0 when the scan returned null.
            totalSize = largeFiles != null ? largeFiles.getTotalSize() : 0;
        }
        return true;
    }

    /**
     * Runs on the main thread after the load succeeds or fails.
     */
    private void onFilesLoaded(Boolean aBoolean) {
        loading = false;
        // A cached load calls showLoading and clears the flag, so that a later load without a
        // cache shows the progress at 100 instead.
        if (hasCache) {
            hasCache = false;
            viewRef.get().showLoading();
        } else {
            viewRef.get().showProgress(100.0F);
        }
        viewRef.get().showDeleteProgress(totalSize, selectedSize);
    }

    /**
     * Load errors are swallowed. The subscriber then finishes the load through onFilesLoaded.
     */
    private static void ignoreError(Throwable throwable) {

    }

    /**
     * Builds one collapsed, unchecked group with status 0 and chooseSize 0, and appends it to
     * groups. Type 9, 10, 8 or 4 picks a matching title and icon; any other type falls through to
     * the Largefile_other title. Each child keeps the same type code.
     */
    private void addGroup(List<LargeFileBean> list, long size, int type) {
        String groupTitle;
        int iconResId;
        if (type == 9) {
            groupTitle = context.getString(R.string.Largefile_video);
            iconResId = 2131231247;
        } else if (type == 10) {
            groupTitle = context.getString(R.string.Largefile_voice);
            iconResId = 2131231248;
        } else if (type == 8) {
            groupTitle = context.getString(R.string.Largefile_picture);
            iconResId = 2131231245;
        } else if (type == 4) {
            groupTitle = context.getString(R.string.Largefile_apk);
            iconResId = 2131231123;
        } else {
            groupTitle = context.getString(R.string.Largefile_other);
            iconResId = 2131231238;
        }
        List<TrashChild> child = new ArrayList<>();
        TrashGroup group = new TrashGroup();
        group.setTotalSize(size);
        group.setChooseSize(0);
        group.setName(groupTitle);
        group.setIconResId(iconResId);
        group.setExpand(false);
        group.setChecked(false);
        group.setStatus(0);
        // Each bean becomes an unselected child named after the last segment of its path.
        for (LargeFileBean localAlbumInfo : list) {
            File file = new File(localAlbumInfo.path);
            TrashChild trashChild = new TrashChild();
            trashChild.setName(file.getName());
            trashChild.setPath(localAlbumInfo.path);
            trashChild.setSelect(false);
            trashChild.setSize(localAlbumInfo.size);
            trashChild.setTrashType(type);
            trashChild.setApkInfo(localAlbumInfo.apkInfo);
            child.add(trashChild);
        }
        group.setChildList(child);
        group.setType(type);
        groups.add(group);
    }

    /**
     * Sets only the flags; the callers adjust sizes and selectedPaths themselves.
     */
    private void setChildrenSelected(boolean isSelected, List<TrashChild> childList) {
        for (TrashChild child : childList) {
            child.setSelect(isSelected);
        }
    }

    /**
     * Removes the first child of the group whose path equals deletePath. It returns false when the
     * list is null, empty or has no match, so callers can go on to the next group.
     */
    private boolean removeChild(String deletePath, TrashGroup trashItem) {
        List<TrashChild> childList = trashItem.getChildList();
        if (childList != null && !childList.isEmpty()) {
            Iterator<TrashChild> iterator = childList.iterator();
            while (true) {
                TrashChild child;
                do {
                    if (!iterator.hasNext()) {
                        return false;
                    }

                    child = iterator.next();
                } while (!deletePath.equals(child.getPath()));

                // Only a selected child counts toward selectedSize and chooseSize. For example,
                // removing a selected child of size 40 from a group with total 100 and chooseSize
                // 40 leaves chooseSize 0 and total 60, and selectedSize drops by 40.
                if (child.isSelect) {
                    selectedSize -= child.getSize();
                    trashItem.remChooseSize(child.getSize());
                }

                totalSize -= child.getSize();
                trashItem.remTotalSize(child.getSize());
                removeSelectedPath(deletePath);
                // Removing through the iterator keeps the running iteration valid.
                iterator.remove();
                // The status is recomputed after the removal. For example, removing the only
                // unselected child of a partly selected group turns its status to 2.
                trashItem.setStatus(getSelectState(trashItem.childList));
                return true;
            }
        } else {
            return false;
        }
    }

    private void addSelectedPath(String path) {
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    private void removeSelectedPath(String path) {
        selectedPaths.remove(path);
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    /**
     * Adjusts the sizes and paths by the child's size only. The status is computed from the
     * children's isSelect flags, which this method does not set, so the caller must update
     * child.isSelect first. posGroup and posChild are unused.
     */
    public void onChildChecked(int posGroup, int posChild, boolean isChecked, TrashGroup group, TrashChild child) {
        if (isChecked) {
            selectedSize += child.getSize();
            group.addChooseSize(child.getSize());
            addSelectedPath(child.path);
        } else {
            selectedSize -= child.getSize();
            group.remChooseSize(child.getSize());
            removeSelectedPath(child.path);
        }

        TrashGroup g = group;
        group.setStatus(getSelectState(g.childList));
        viewRef.get().showTotalSize(selectedSize);
    }

    /**
     * The new state is decided by the group's current status, not by isChecked. For example,
     * status 1 with total 300 and chooseSize 100 adds 200 to selectedSize and makes the status 2.
     * A status outside 0 to 2 changes no sizes and keeps isChecked for the children.
     */
    public void onGroupChecked(int posGroup, boolean isChecked, TrashGroup group) {
        boolean checked = isChecked;
        switch (group.getStatus()) {
            case 0:
                selectedSize += group.getTotalSize();
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                checked = true;
                break;
            case 1:
                selectedSize += group.getTotalSize() - group.getChooseSize();
                group.chooseSize = group.getTotalSize();
                group.setStatus(2);
                checked = true;
                break;
            case 2:
                selectedSize -= group.getTotalSize();
                group.chooseSize = 0;
                group.setStatus(0);
                checked = false;
                break;
        }

        // The paths are synced before the child flags, using the same checked value.
        for (TrashChild child : group.childList) {
            if (checked) {
                addSelectedPath(child.path);
            } else {
                removeSelectedPath(child.path);
            }
        }
        setChildrenSelected(checked, group.childList);
        viewRef.get().showTotalSize(selectedSize);
    }

    /**
     * Updates state and the view only when File.delete succeeds. A failed delete leaves everything
     * as it was.
     */
    public void deleteFile(String path) {
        File file = new File(path);
        if (file.delete()) {
            for (TrashGroup group : groups) {
                if (removeChild(path, group)) {
                    break;
                }
            }

            // removeChild already drops the path when a group holds it; this loop also drops it
            // when no group did.
            Iterator<String> iterator = selectedPaths.iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                if (next.equals(path)) {
                    iterator.remove();
                    break;
                }
            }
            viewRef.get().showTotalSize(selectedSize);
            viewRef.get().showSelectedSize(totalSize, true);
        }
    }

    /**
     * Does the same bookkeeping as deleteFile without touching the file on disk.
     */
    public void removeFromList(String path) {
        for (TrashGroup group : groups) {
            if (removeChild(path, group)) {
                break;
            }
        }

        Iterator<String> iterator = selectedPaths.iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (next.equals(path)) {
                iterator.remove();
                break;
            }
        }
        viewRef.get().showTotalSize(selectedSize);
        viewRef.get().showSelectedSize(totalSize, true);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Disposes any earlier load so that two loads never fill groups at once. The state is reset
     * before the new subscription starts.
     */
    public void load() {
        if (disposable != null) {
            disposable.dispose();
        }
        loading = true;
        groups.clear();
        totalSize = 0;
        selectedSize = 0;
        // loadFiles runs on the io thread and its result arrives on the main thread.
        // bindToLifecycle ties the chain to the view's lifecycle.
        disposable = Observable.just(1).map((integer) -> {
            return loadFiles(integer);
        }).compose(viewRef.get().bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((aBoolean) -> {
            onFilesLoaded(aBoolean);
        }, (throwable) -> {
            // After an error the load still finishes, so loading is cleared and the view is
            // updated.
            ignoreError(throwable);
            onFilesLoaded(false);
        });
    }

    /**
     * When the file_cache_is_background preference is true the cache is cleared; otherwise it
     * receives the current groups.
     */
    public void saveCache() {
        if (SPHelper.getInstance().getBoolean("file_cache_is_background", false)) {
            FileCleanCacheManage.INSTANCE.clear();
        } else {
            FileCleanCacheManage.INSTANCE.replaceTrashGroups(groups);
        }
    }

    public void showDeleteDialog() {
        UpEventUtil.onPageEvent("Largefile_Cleanning_Show", context);
        LargeFileDeleteDialog deleteDialog = new LargeFileDeleteDialog();
        // Captured before any deletion, so the difference after the removals is the selected size
        // that was freed. For example, 500 before and 120 after gives 380.
        long selectedBefore = selectedSize;
        deleteDialog.setCallBack(new LargeFileDeleteDialog.CompleteCallBack() {
            @Override
            public void onCancel() {
                viewRef.get().hideLoading();
            }

            @Override
            public void onComplete(boolean running, List<String> paths) {
                // Once the activity is finishing, no state or view is updated.
                if (viewRef.get().getActivity2().isFinishing()) {
                    return;
                }
                // Null or empty paths skip the removals, the event and the RxBus post, but the
                // view is still refreshed and loading is hidden.
                if (paths != null && !paths.isEmpty()) {
                    UpEventUtil.onPageEvent("Largefile_CleanSuccessful_Show", context);
                    ToastUtils.showTextToast(context.getString(R.string.Largefile_deletesuccessful, String.valueOf(paths.size())));

                    for (String s : paths) {
                        for (TrashGroup group : groups) {
                            if (removeChild(s, group)) {
                                break;
                            }
                        }

                        Iterator<String> iterator = selectedPaths.iterator();
                        while (iterator.hasNext()) {
                            String next = iterator.next();
                            if (next.equals(s)) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    RxBus.getInstance().post(new RecommendDataCommand(1, (selectedBefore - selectedSize), paths.size()));

                }
                viewRef.get().showTotalSize(selectedSize);
                viewRef.get().showSelectedSize(totalSize, true);
                viewRef.get().hideLoading();
            }
        });
        deleteDialog.setPaths(selectedPaths);
        if (!viewRef.get().getActivity2().isFinishing()) {
            deleteDialog.show(viewRef.get().getActivity2().getSupportFragmentManager());
        }
    }
}
