/*
 * Loads APK files from storage on an IO thread, splits them into an installed group and a
 * not-installed group, and keeps the selection state for the APK screen. That state is the
 * selected paths, the total selected bytes, and each group's chosen size and status. The view's
 * check callbacks reach onChildSelected and onGroupSelected, which update this state and push the
 * new total back. deleteSelected hands the selected paths to a delete dialog. When the dialog
 * reports removed paths, they are dropped from the groups, the selection and the totals, a
 * RecommendDataCommand is posted on the bus, and the view is redrawn.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.command.RecommendDataCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.LargeFileDeleteDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkManagePresenter extends BasePresenter<ApkManageContract.View> {
    /**
     * Assigned on the IO thread by loadTrash. The delete callback later lowers its size as files
     * are removed.
     */
    private ApkTrash trash;
    /**
     * This same list object is passed to the view on every showGroups and showGroupRange call.
     * buildGroups appends to it, and deletes remove from it in place.
     */
    private List<TrashGroup> groups = new ArrayList<>();

    /**
     * Kept in selection order without duplicates, because addSelectedPath checks first. This list
     * is what the delete dialog receives.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Bytes selected across all groups. Every select, deselect, group toggle and removal adjusts
     * it by the sizes involved.
     */
    private long totalSelectedSize;
    
    /**
     * Sizes of the two groups from the last build. They stay 0 for a group that was empty and are
     * not changed by deletes.
     */
    private int installedCount;
    private int uninstalledCount;

    public ApkManagePresenter(Context context, ApkManageContract.View v) {
        super(context, v);
    }

    public void onChildSelected(int position, int childPosition, boolean isChecked, TrashGroup groupItem, TrashChild childItem) {
        // Adds or subtracts the child's size on both the overall total and the group's chosen
        // size. The status is then derived from the children's isSelect flags, which this method
        // does not change.
        if (isChecked) {
            totalSelectedSize+=childItem.getSize();
            groupItem.addChooseSize(childItem.getSize());
            addSelectedPath(childItem.path);
        }else {
            totalSelectedSize -= childItem.getSize();
            groupItem.remChooseSize(childItem.getSize());
            removeSelectedPath(childItem.path);
        }
        groupItem.setStatus(getSelectionStatus(groupItem.childList));
        viewRef.get().showTotalSize(totalSelectedSize);
    }

    // 0: none selected, 1: some selected, 2: all selected
    private int getSelectionStatus(List<TrashChild> list) {
        // For example, 2 of 3 selected gives 1. An empty list gives 0, because the no-selection
        // check comes first.
        List<TrashChild> selectedChildren = new ArrayList<>();
        for (TrashChild child : list) {
            if (child.isSelect) {
                selectedChildren.add(child);
            }
        }
        if (selectedChildren.size() == 0) {
            return 0;
        }
        if (selectedChildren.size() == list.size()) {
            return 2;
        }
        return 1;
    }

    public void onGroupSelected(int position, boolean isChecked, TrashGroup groupItem) {
        // The incoming isChecked is overwritten. Status 0 or 1 selects the whole group and status
        // 2 clears it. Example: total 100, chosen 30, status 1 adds 70 to the overall total and
        // sets chosen to 100.
        int status = groupItem.getStatus();
        switch (status) {
            case 0: {
                isChecked = true;
                totalSelectedSize += groupItem.getTotalSize();
                groupItem.chooseSize = groupItem.getTotalSize();
                groupItem.setStatus(2);
                break;
            }
            case 1: {
                isChecked = true;
                totalSelectedSize += groupItem.getTotalSize() - groupItem.getChooseSize();
                groupItem.chooseSize = groupItem.getTotalSize();
                groupItem.setStatus(2);
                break;
            }
            case 2: {
                isChecked = false;
                totalSelectedSize -= groupItem.getTotalSize();
                groupItem.chooseSize = 0L;
                groupItem.setStatus(0);
                break;
            }
        }
        // Every child's path is added or removed; addSelectedPath skips paths that are already
        // present.
        for (TrashChild child : groupItem.childList) {
            if (isChecked) {
                addSelectedPath(child.path);
            }else {
                removeSelectedPath(child.path);
            }
        }
        // Each child's isSelect is set afterwards, so later getSelectionStatus calls agree with
        // the status set above.
        setChildrenSelected(isChecked, groupItem.childList);
        viewRef.get().showTotalSize(totalSelectedSize);

    }

    public void requestPermissions(final RationaleListener rationaleListener) {
        // Asks for both storage permissions through the view's activity, passing the rationale
        // listener straight through.
        PermissionsHelper.requestPermissions(viewRef.get().getBaseActivity(),
                rationaleListener,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasStoragePermission() {
        return PermissionsHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public void loadApks() {
        // Collection runs on an IO thread and results arrive on the main thread, bound to the
        // view's lifecycle. The error path also calls onTrashLoaded, so the view gets
        // showGroupRange with whatever groups exist.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> loadTrash(emitter))
                .compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onTrashLoaded(o), e -> {
                    logError(e);
                    onTrashLoaded(e);
                });
    }

    private static void logError(Throwable e) {
        e.printStackTrace();
    }

    private void onTrashLoaded(Object o) {
        // The emitted value is ignored; the view receives the groups list and the two counts
        // directly.
        viewRef.get().showGroupRange(groups,installedCount,uninstalledCount);
    }

    private void loadTrash(ObservableEmitter e) {
        trash = CleanUtils.getInstance().collectApkTrash(false);
        e.onNext(buildGroups());
    }

    private boolean buildGroups() {
        // Returns false and leaves groups unchanged when nothing was found. Otherwise each APK
        // becomes an unselected child, and only non-empty groups are added, installed first. That
        // gives 0, 1 or 2 groups.
        if (trash == null || trash.getFileList() == null|| trash.getFileList().isEmpty()) {
            return false;
        }
        List<TrashChild> installedList = new ArrayList<>();
        TrashGroup installedGroup = new TrashGroup();

        List<TrashChild> unistallList = new ArrayList<>();
        TrashGroup unistallGroup = new TrashGroup();


        for (ApkInfo apk : trash.getFileList()) {
            TrashChild child = new TrashChild();
            child.setApkInfo(apk);
            child.setPath(apk.getPath());
            child.setSize(apk.getSize());
            child.setSelect(false);
            if (apk.isInstalled()) {
                installedList.add(child);
            }else {
                unistallList.add(child);
            }
        }
        if (!installedList.isEmpty()) {
            fillGroup(installedGroup,R.string.Softwaremanagement_installed,installedList);
            installedCount= installedList.size();
            groups.add(installedGroup);
        }

        if (!unistallList.isEmpty()) {
            fillGroup(unistallGroup,R.string.Softwaremanagement_uninstall1,unistallList);
            uninstalledCount=unistallList.size();
            groups.add(unistallGroup);

        }
        return true;
    }

    private void fillGroup(TrashGroup group, int resId, List<TrashChild> list) {
        // The name is the resource formatted with the child count. The resource id is stored so
        // the name can be rebuilt after deletes. The total is summed from the children; for
        // example, 2 MB and 3 MB give 5 MB.
        group.setName(context.getString(resId, String.valueOf(list.size())));
        group.setNameResId(resId);
        group.setChecked(false);
        long totalSize = 0L;
        for (TrashChild child : list) {
            totalSize += child.getSize();
        }
        group.setTotalSize(totalSize);
        group.setChooseSize(0L);
        group.setStatus(0);
        group.setChildList(list);
    }

    private boolean removeChildByPath(String path,TrashGroup group){
        // Removes the first child with this path and subtracts its size from the selected total,
        // the trash size, and the group's chosen and total sizes, then recomputes the status.
        // Returning false tells the caller to try the next group.
        List<TrashChild> childList = group.getChildList();
        if (childList==null||childList.isEmpty()){
            return false;
        }
        Iterator<TrashChild> iterator = childList.iterator();
        while (iterator.hasNext()){
            TrashChild next = iterator.next();
            if (path.equals(next.getPath())){
                totalSelectedSize -= next.getSize();
                trash.setSize(trash.getSize()-next.getSize());
                group.remChooseSize(next.getSize());
                group.remTotalSize(next.getSize());
                removeSelectedPath(path);
                iterator.remove();
                group.setStatus(getSelectionStatus(group.childList));
                return true;
            }
        }
        return false;
    }

    public void deleteSelected() {
        UpEventUtil.onPageEvent("AppManage_ApkManagement_Delete_Deleting_Show",context);
        LargeFileDeleteDialog largeFileDeleteDialog = new LargeFileDeleteDialog();
        largeFileDeleteDialog.setCallBack(new LargeFileDeleteDialog.CompleteCallBack() {
            @Override
            public void onComplete(boolean isFinish, List<String> paths) {

                // The dialog may finish after the screen has closed, so nothing is updated if the
                // activity is gone or finishing.
                BaseActivity activity = viewRef.get().getBaseActivity();
                if (activity ==null||activity.isFinishing()){
                    return;
                }

                // The success toast depends only on isFinish. The returned paths are applied
                // whether or not isFinish is true.
                if (isFinish){
                    UpEventUtil.onPageEvent("AppManage_ApkManagement_Delete_DeleteSuccess_Show",context);
                    ToastUtils.showTextToast(context.getString(R.string.WhatsAppCleaning_DeleteSuccess));
                }
                if (paths==null||paths.isEmpty()){
                    return;
                }
                for (String path : paths) {
                    for (TrashGroup group : groups) {
                        boolean result = removeChildByPath(path, group);
                        if (result){
                            break;
                        }
                    }
                    // This handles a path that matched no group. After a match, removeChildByPath
                    // has already removed the path, so this loop finds nothing.
                    Iterator<String> iterator1 = selectedPaths.iterator();
                    while (iterator1.hasNext()){
                        String next = iterator1.next();
                        if (next.equals(path)){
                            iterator1.remove();
                            break;
                        }
                    }
                    TrashCleanGlobalManager.getInstance().cleanUselessApk(path);

                }
                // Groups left without children are dropped. The others get their name rebuilt with
                // the new count; for example, 5 becomes 3 after 2 deletions.
                Iterator<TrashGroup> iterator = groups.iterator();
                while (iterator.hasNext()){
                    TrashGroup group = iterator.next();
                    if (group.getChildList()==null||group.getChildList().isEmpty()){
                        //移除该组
                        iterator.remove();
                    }else {
                        group.setName(context.getString(group.getNameResId(),
                                String.valueOf(group.getChildList().size())));
                    }
                }
                RecommendDataCommand command;
                // Carries the remaining trash size, the remaining child count and the deleted
                // paths to listeners on the bus.
                command = new RecommendDataCommand(2,
                        trash.getSize(), countChildren(),true );
                command.setPaths(paths);
                RxBus.getInstance().post(command);
                viewRef.get().showGroups(groups);
                viewRef.get().showTotalSize(totalSelectedSize);
                // Called on both completion and cancel. In the fragment this is where an
                // interstitial may appear.
                viewRef.get().hideLoading();
            }

            @Override
            public void onCancel() {
                viewRef.get().hideLoading();
            }
        });
        // The dialog receives the live selectedPaths list before it is shown.
        largeFileDeleteDialog.setPaths(selectedPaths);
        measureSelectedFiles();
        largeFileDeleteDialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager());
    }

    private int countChildren() {
        // Counts children across the remaining groups; for example, groups of 3 and 2 give 5.
        int count = 0;
        for (TrashGroup group : groups) {
            count += group.childList.size();
        }
        return count;
    }

    private void measureSelectedFiles() {
        long totalSize = 0;
        for (String path : selectedPaths) {
            File file = new File(path);
            totalSize += file.length();
        }
    }

    private void addSelectedPath(String path) {
        // The contains check keeps the list free of duplicates at the cost of a linear scan.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    private void removeSelectedPath(String path) {
        // Removes the first matching entry; a path that is not present is a no-op.
        selectedPaths.remove(path);
    }

    private void setChildrenSelected(boolean isSelected, List<TrashChild> childList) {
        for (TrashChild child : childList) {
            child.setSelect(isSelected);
        }
    }

    public void installApk(String path) {
        File apk = new File(path);
        // A missing file returns silently, with no message to the user.
        if (!apk.exists()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the installer open the content URI built below.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            BaseActivity activity = viewRef.get().getBaseActivity();

            // getUriForFile throws if the file lies outside the provider's configured paths or the
            // authority does not match a declared provider. That exception is caught and printed
            // below, so the user sees nothing.
            Uri apkPathUri = FileProvider.getUriForFile(activity, "com.torteren.cleaner.phonebooster.master.cleaner.fileprovider", apk);

            intent.setDataAndType(apkPathUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
