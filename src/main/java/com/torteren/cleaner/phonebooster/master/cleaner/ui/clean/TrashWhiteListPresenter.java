/*
 * Reads white-listed trash entries from TrashWhiteListInfoDaoHelper, groups them into TrashGroup
 * lists for the view, and keeps group and child selection in step. scanCacheTrash runs
 * scanTrashGroups on an io thread, emits the resulting list once, and hands it to the view's
 * showTrashGroups on the main thread; a thrown error is only logged. Each group is built from one
 * stored type and added only when that type has rows; it starts collapsed and checked, with every
 * child selected. onGroupChecked and onChildChanged keep a group's status (0 none, 1 some, 2 all
 * selected) consistent with its children, and removeWhiteListItem deletes the stored rows behind
 * one child.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.belmenix.android.battery.R;
import com.belmenix.android.language.LocalManageUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.MulteLanguageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.MulteLanguageConfig;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrashWhiteListPresenter extends BasePresenter<TrashWhiteListContract.View> {
    public TrashWhiteListPresenter(Context context, TrashWhiteListContract.View mView) {
        super(context, mView);
    }

    /**
     * 计算选中状态
     */
    private int computeSelectStatus(List<TrashChild> child) {
        // Returns 0 when no child is selected, 2 when all are, and 1 otherwise; for example, 1 of
        // 3 selected gives 1. An empty list returns 0, because the none-selected check comes
        // first.
        List<TrashChild> selected = new ArrayList<>();
        for (TrashChild item : child) {
            if (item.isSelect) {
                selected.add(item);
            }
        }
        if (selected.size() == 0) {
            return 0;
        }

        if (selected.size() == child.size()) {
            return 2;
        }
        return 1;
    }
    /**
     * Emits one list and never calls onComplete; an exception thrown by scanTrashGroups reaches
     * the error consumer through Observable.create.
     */
    private void emitTrash(ObservableEmitter<List<TrashGroup>> o) {
        List<TrashGroup> list = scanTrashGroups();
        o.onNext(list);
    }

    /**
     * Only the message is logged; the view is not told about the failure.
     */
    private static void logScanError(Throwable throwable) {
        L.log("scanCacheTrash err : " + throwable.getMessage());
    }

    /**
     * Builds the type-33 group with one child per distinct cache type: rows with cache types A, A,
     * B give two children, each taken from the first row seen for its type. removeWhiteListItem
     * matches this by removing every type-33 row of a cache type at once.
     */
    private void addGroupByCacheType(List<TrashGroup> groupList, String groupName) {
        // Used only as a seen-set of cache types; HashMap also accepts a null cache type as one
        // key.
        Map<String, String> cacheTypeCache = new HashMap<>();
        List<TrashWhiteListInfo> cacheList = TrashWhiteListInfoDaoHelper.getInstance().query(33);
        if (cacheList != null && cacheList.size() > 0) {
            List<TrashChild> childList = new ArrayList<>();
            TrashGroup group = new TrashGroup();
            group.setName(groupName);
            group.setExpand(false);
            group.setChecked(true);
            for (TrashWhiteListInfo e : cacheList) {
                if (cacheTypeCache.containsKey(e.getCacheType())) {
                    continue;
                }
                cacheTypeCache.put(e.getCacheType(), e.getCacheType());
                TrashChild child = new TrashChild();
                // The row id is stored through setSize, as in every group built in this class.
                child.setSize(e.getId());
                child.setPath(e.getPath());
                child.setPackageName(e.getPackageName());
                child.setSelect(true);
                child.setCacheType(e.getCacheType());
                child.setTrashType(e.getTrashType());
                child.setName(e.getName());
                childList.add(child);
            }
            group.setChildList(childList);
            group.setType(33);
            groupList.add(group);
        }

    }
    /**
     * Works like the type-33 builder, but without de-duplication or a cache type, so every row of
     * the given type becomes a child.
     */
    private void addGroup(List<TrashGroup> groupList, String groupName, int type) {
        List<TrashWhiteListInfo> cacheList = TrashWhiteListInfoDaoHelper.getInstance().query(type);
        if (cacheList != null && cacheList.size() > 0) {
            List<TrashChild> childList = new ArrayList<>();
            TrashGroup group = new TrashGroup();
            group.setName(groupName);
            group.setExpand(false);
            group.setChecked(true);
            for (TrashWhiteListInfo e : cacheList) {
                TrashChild child = new TrashChild();
                child.setSize(e.getId());
                child.setPath(e.getPath());
                child.setPackageName(e.getPackageName());
                child.setSelect(true);
                child.setTrashType(e.getTrashType());
                child.setName(e.getName());
                childList.add(child);
            }
            group.setChildList(childList);
            group.setType(type);
            groupList.add(group);
        }

    }

    private void setAllChildrenSelected(boolean isChecked, List<TrashChild> childList) {
        for (TrashChild child : childList) {
            child.setSelect(isChecked);
        }
    }
    /**
     * Runs on the main thread, because scanCacheTrash observes there.
     */
    private void onScanCompleted(List<TrashGroup> list) {
        L.log("scanCacheCompleted");
        viewRef.get().showTrashGroups(list);
    }
    /**
     * Work runs on the io scheduler and delivery on the main thread; each call starts a separate
     * scan.
     */
    public void scanCacheTrash() {
        Observable.create(this::emitTrash).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanCompleted, TrashWhiteListPresenter::logScanError);
    }

    public void onChildChanged(int parentPos, int childPos, boolean checked, TrashGroup group, TrashChild readyChildren) {
        // Recomputes the status from every child after one check box changes; for example,
        // unticking one of 3 selected children moves the status from 2 to 1.
        int groupStatus = computeSelectStatus(group.childList);
        group.setStatus(groupStatus);
    }

    public void onGroupChecked(int groupPos, boolean checked, TrashGroup group) {
        boolean targetChecked;
        // For 0, 1 and 2, the stored status decides the outcome, not checked: a partly selected or
        // unselected group becomes fully selected, and a fully selected one is cleared. For
        // example, 1 of 3 selected (status 1) becomes all 3 (status 2). Any other value falls back
        // to checked and leaves the status unchanged.
        switch (group.getStatus()) {
            case 0:
            case 1:
                group.setStatus(2);
                targetChecked = true;
                break;
            case 2:
                targetChecked = false;
                group.setStatus(0);
                break;
            default:
                targetChecked = checked;
        }

        setAllChildrenSelected(targetChecked, group.childList);
    }
    public void removeWhiteListItem(String packageName, String path, String cacheType, int trashType) {
        // Type-33 rows are removed by cache type and trashType, matching the single child shown
        // per cache type; rows of other types are removed by package name and path.
        if (trashType == 33) {
            TrashWhiteListInfoDaoHelper.getInstance().removeAllByCacheType(cacheType, trashType);
        } else {
            TrashWhiteListInfoDaoHelper.getInstance().remove(packageName, path);
        }
    }

    public List<TrashGroup> scanTrashGroups() {
        // The groups come out in a fixed order by type: 1, 33, 4, 6, 9, 10, then 8.
        List<TrashGroup> groupList = new ArrayList<>();
        // 国际化
        String language = LocalManageUtil.getInstance().getLanguage();
        MulteLanguageDaoHelper multeLanguageDaoHelper = new MulteLanguageDaoHelper();
        List<MulteLanguageConfig> multeLanguage = multeLanguageDaoHelper.queryByLanguage(language);
        // Maps keys to names for the current language; if a key appears twice, the later row wins.
        Map<String, String> multekeyMap = new HashMap<>();
        for (MulteLanguageConfig config : multeLanguage) {
            multekeyMap.put(config.getKey(), config.getValue());
        }
        Context context = BaseApp.getInstance().getContext();
        PackageManager packageManager = context.getPackageManager();
        List<TrashWhiteListInfo> cacheList = TrashWhiteListInfoDaoHelper.getInstance().query(1);
        if (cacheList != null && cacheList.size() > 0) {
            List<TrashChild> childList = new ArrayList<>();
            TrashGroup group = new TrashGroup();
            group.setName(context.getString(R.string.whitelist_Cache));
            group.setExpand(false);
            group.setChecked(true);
            for (TrashWhiteListInfo e : cacheList) {
                TrashChild child = new TrashChild();
                child.setSize(e.getId());
                child.setTrashType(1);
                child.setPath(e.getPath());
                child.setPackageName(e.getPackageName());
                child.setSelect(true);
                try {
                    // An entry whose package is not installed throws NameNotFoundException and is
                    // skipped, so the group is still added with fewer children, or with none.
                    ApplicationInfo info = packageManager.getApplicationInfo(e.getPackageName(), 0);
                    child.setIcon(ConvertUtils.drawableToBytes(info.loadIcon(context.getPackageManager()), Bitmap.CompressFormat.PNG));
                    // The name falls back from the translation to the raw cache type and then to
                    // the whitelist_Cache string; for example, an untranslated "Unknown_Cache"
                    // ends up as the whitelist_Cache text.
                    String cacheTypeName = multekeyMap.get(e.getCacheType());
                    if (TextUtils.isEmpty(cacheTypeName)) {
                        cacheTypeName = e.getCacheType();
                    }
                    // 默认cache缺省
                    if (TextUtils.isEmpty(cacheTypeName) || "Unknown_Cache".equals(cacheTypeName)) {
                        cacheTypeName = context.getString(R.string.whitelist_Cache);
                    }

                    child.setName(cacheTypeName);
                    childList.add(child);
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
            }
            group.setChildList(childList);
            group.setType(1);
            groupList.add(group);
        }


        String advertCacheName = context.getString(R.string.JunkFiles_ADJunk);
        addGroupByCacheType(groupList, advertCacheName);

        List<TrashWhiteListInfo> apkList = TrashWhiteListInfoDaoHelper.getInstance().query(4);
        if (apkList != null && apkList.size() > 0) {
            List<TrashChild> childList = new ArrayList<>();
            TrashGroup group = new TrashGroup();
            String apkGroupName = context.getString(R.string.Largefile_apk);
            group.setName(apkGroupName);
            group.setExpand(false);
            group.setChecked(true);
            for (TrashWhiteListInfo e : apkList) {
                TrashChild child = new TrashChild();
                File file = new File(e.getPath());
                child.setSize(e.getId());
                child.setPath(e.getPath());
                child.setPackageName(e.getPackageName());
                child.setSelect(true);
                child.setTrashType(4);
                ApkInfo apkInfo = CleanUtils.getApkInfo(packageManager, file);
                String apkChildName;
                // The name falls back from the APK's app name to the stored name and then to the
                // file name; the child keeps apkInfo even when it is null.
                if (apkInfo != null && !TextUtils.isEmpty(apkInfo.getAppName())) {
                    apkChildName = apkInfo.getAppName();
                } else if (!TextUtils.isEmpty(e.getName())) {
                    apkChildName = e.getName();
                } else {
                    apkChildName = file.getName();
                }
                child.setName(apkChildName);
                child.setApkInfo(apkInfo);
                childList.add(child);
            }
            group.setChildList(childList);
            group.setType(4);
            groupList.add(group);
        }
        String oherBigFileName = context.getString(R.string.WhiteList_Largefile_others);
        // Each addGroup call adds nothing when its type has no rows, so the list can end up with
        // fewer groups than there are calls.
        addGroup(groupList, oherBigFileName, 6);

        String videoBigFileName = context.getString(R.string.WhiteList_Largefile_video);
        addGroup(groupList, videoBigFileName, 9);

        String voiceBigFileName = context.getString(R.string.WhiteList_Largefile_vioce);
        addGroup(groupList, voiceBigFileName, 10);

        String pictureBigFileName = context.getString(R.string.WhiteList_Largefile_Picture);
        addGroup(groupList, pictureBigFileName, 8);

        return groupList;
    }

}
