/*
 * Runs a junk scan as a fixed chain of background stages, turns each result into selectable
 * TrashGroups, and applies the user's choices when cleaning. startScan checks storage permission,
 * starts a folder sweep and, once TrashCleanGlobalManager is ready, runs the app cache, uninstall
 * residue, ad, obsolete APK, RAM and DCIM thumbnail stages in that order. Each stage's done or
 * error callback starts the next one, until finishScan. Stages preselect their paths in
 * selectedPaths or pathsByType. The group, child and detail handlers keep statuses, chosen sizes,
 * totalTrashSize and those paths in step, and onCleanClick passes them on.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.collection.ArrayMap;

import com.belmenix.android.battery.R;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTotalTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCache;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.BaseAdModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.DCIMThumbnails;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.GlobalTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashFile;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashListExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UninstallResidual;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UselessApk;
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.JunkScanTimeEvent;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.model.SystemCache;
import com.pelrivik.android.base.utils.ConvertUtils;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Scan bodies run on the io scheduler and write trashGroups, the result fields and selectedPaths
 * from there. The main-thread callbacks then start the next stage, so no two stages of one chain
 * run at once.
 */
public class TrashPresenter extends BasePresenter<TrashContract.View> {

    /**
     * Values of scanState. MODE_SCAN means storage permission is missing and is also the initial
     * value 0. MODE_CLEAN means a scan is running, and MODE_DONE means results are ready;
     * onCleanClick branches on them.
     */
    public final int MODE_SCAN = 0;
    public final int MODE_CLEAN = 1;
    public final int MODE_DONE = 2;

    private int scanState;
    /**
     * Entry code set by setEntryType. It is passed to the result and animation screens and picks
     * the event name in onCleanClick.
     */
    private int scanEntryType;
    long scanBeginTime;
    /**
     * Scaled used-RAM size returned by buildRamGroup, or 0 when selectAll is false at the RAM
     * stage. It drives the RAM count-up and is stored in the GlobalTrash.
     */
    private long ramSize;

    /**
     * Installed apps keyed by category, loaded once by loadAppInfoMap and shared by the cache and
     * residue stages. The residue stage reads the "no_system_app_key" entry.
     */
    ArrayMap<String, List<AppInfo>> appInfoMap;
    List<TrashListExpandItemInfo> expandItems = new ArrayList<>();
    /**
     * Bytes currently chosen for cleaning. It is reset to 0 when the chain is ready to start and
     * grown by the RAM count-up and addTrashSize. The selection handlers adjust it, and
     * onCleanClick compares it with pendingTrashSize.
     */
    long totalTrashSize;
    /**
     * Total reported by TrashCleanGlobalManager at finishScan, lowered by removed details and by
     * reservedSize. Equality with totalTrashSize in onCleanClick means everything is chosen.
     */
    long pendingTrashSize;
    /**
     * Last value of fraction times ramSize seen by updateProgress, so each frame adds only the
     * difference.
     */
    private long lastAnimatedValue;

    /**
     * Subtracted from pendingTrashSize before the all-or-partial comparison in onCleanClick.
     * Nothing in this class assigns it.
     */
    long reservedSize;
    /**
     * Cleared by startScan and set by setSelectAll, which the RAM child and RAM group handlers
     * call. When it is true at the RAM stage the RAM group is built, and it is passed to every
     * trash removal call.
     */
    boolean selectAll;
    /**
     * Holds the select flag last given for a child of trash type 0, the system cache entry. When
     * it is false, onCleanClick calls mergePendingPaths first.
     */
    boolean selectionActive = false;
    /**
     * Receives every value passed to emitSelection.
     */
    PublishProcessor<Boolean> selectionProcessor = PublishProcessor.create();

    /**
     * Disposable of whichever scan stage started last. Each start method overwrites it, and
     * destroy disposes it.
     */
    private Disposable scanSubscription;
    /**
     * Disposable of the folder sweep from startClearing, disposed by finishScan.
     */
    Disposable cleanupSubscription;
    /**
     * RAM count-up animation while it runs. It is cleared when it ends and cancelled by destroy.
     */
    private ValueAnimator progressAnimator;
    /**
     * Set once by destroy. The animation end and waitForScan callbacks check it, so no new stage
     * starts after teardown.
     */
    private boolean isDestroyed = false;

    /**
     * Groups in the order the stages add them: cache 1, residue 2, ad 3, APK 4, the childless type
     * 11 group, RAM 5 and gallery 7. A stage with nothing to show adds no group.
     */
    List<TrashGroup> trashGroups;
    /**
     * Raw results of each stage, copied into a GlobalTrash by finishScan. appCache and uselessApk
     * are also edited by removeTrashItem.
     */
    AppCache appCache;
    UninstallResidual uninstallResidual;
    AdTotalTrash adTotalTrash;
    UselessApk uselessApk;
    DCIMThumbnails dcimThumbnails;

    private long scanStartTime;
    private long scanDuration;
    private String defaultCacheTypeName = null;

    /**
     * Paths to clean, kept free of duplicates by addSelectedPath. Each stage preselects its items
     * here, except system cache entries, the RAM group and ad types 3, 31 and 32, which go into
     * pathsByType instead.
     */
    List<String> selectedPaths;
    /**
     * Whole file lists of ad children of types 3, 31 and 32, one list per type. putPaths replaces
     * an earlier list of the same type, and onCleanClick appends them all to selectedPaths.
     */
    SparseArray<List<String>> pathsByType;

    public TrashPresenter(Context context, TrashContract.View view) {
        super(context, view);
        selectedPaths = new ArrayList<>();
        pathsByType = new SparseArray<>();
        trashGroups = new ArrayList<>();
    }

    private void putPaths(int trashType, List<String> paths) {
        pathsByType.put(trashType, paths);
    }

    private void removeByType(int trashType) {
        pathsByType.remove(trashType);
    }

    private void loadAppInfoMap() {
        // Loads only on the first call; later stages reuse the same map.
        if (appInfoMap == null) {
            appInfoMap = DeviceUtils.getInstalledAppsMap(context);
        }
    }

    private boolean isStoragePermissionGranted() {
        return PermissionsHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Status 2 counts the group's full size, status 1 only its chosen size, and status 0 nothing.
     * For example, a status 2 group of 500, a status 1 group with 120 chosen and a status 0 group
     * give 620.
     */
    private long sumGroupSize(List<TrashGroup> list) {
        long size = 0;
        for (TrashGroup group : list) {
            switch (group.getStatus()) {
                case 1:
                    size += group.getChooseSize();
                    break;
                case 2:
                    size += group.getTotalSize();
                    break;
            }
        }
        return size;
    }

    /**
     * Pushes one status and select flag down to every child and its details after a whole group is
     * toggled. The children's chosen sizes are left as they were.
     */
    private void setChildrenState(boolean select, int status,
                                  List<TrashChild> children) {
        for (TrashChild child : children) {
            child.setStatus(status);
            child.setSelect(select);
            setDetailsSelect(select, child.getDetails());
        }
    }

    private void setDetailsSelect(boolean selectAll,
                                  List<TrasjChildDetails> details) {
        // Children built without a detail list are skipped here.
        if (details == null) {
            return;
        }
        for (TrasjChildDetails detail : details) {
            detail.setSelect(selectAll);
        }
    }

    // 0 = nothing selected, 1 = partly selected, 2 = all selected
    private int computeChildState(List<TrashChild> children) {
        // A child counts as chosen if it is flagged selected or has status 2. A partly chosen
        // child (status 1) makes the result 1 whenever at least one child counts as chosen. For
        // example, three children all at status 2 give 2, two of three give 1, and none gives 0.
        List<TrashChild> selected = new ArrayList<TrashChild>();
        boolean isChild = false;
        for (TrashChild child : children) {
            if (child.isSelect() || child.getStatus() == 2) {
                selected.add(child);
            }
            if (child.getStatus() == 1) {
                isChild = true;
                continue;
            }
        }
        if (selected.size() == 0) {
            return 0;
        }
        if (isChild) {
            return 1;
        } else if (selected.size() == children.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * Uses the same 0, 1, 2 scale over details but counts only the select flag. Four of four
     * selected gives 2, one of four gives 1, and none or an empty list gives 0.
     */
    private int computeDetailsState(List<TrasjChildDetails> details) {
        List<TrasjChildDetails> selected = new ArrayList<TrasjChildDetails>();
        for (TrasjChildDetails detail : details) {
            if (!detail.isSelect()) {
                continue;
            }
            selected.add(detail);
        }
        if (selected.size() == 0) {
            return 0;
        }
        if (selected.size() == details.size()) {
            return 2;
        }
        return 1;
    }

    /**
     * Runs on the io thread. The RAM group is built only when selectAll is set; otherwise ramSize
     * stays 0 and no group is added.
     */
    private void scanRamSize(ObservableEmitter<Boolean> emitter) {
        ramSize = selectAll ? buildRamGroup() : 0;
        emitter.onNext(selectAll);
    }

    /**
     * With selectAll set, a positive RAM size already held by TrashCleanGlobalManager is only
     * posted. Otherwise a non-zero ramSize is animated, and the DCIM stage then starts from the
     * animation's end instead of here. All other cases go straight to the DCIM stage.
     */
    private void onRamScanDone(Object none) {
        if (selectAll) {
            if (TrashCleanGlobalManager.getInstance().getRamSize() > 0) {
                RxBus.getInstance().post(new TrashSizeCommand(TrashCleanGlobalManager.getInstance().getRamSize(), true));
            } else if (ramSize != 0) {
                animateRamSize();
                return;
            }
        }
        startDcimScan();
    }

    /**
     * A failed RAM stage still moves on to the DCIM stage, so one failure does not stop the chain.
     */
    private void onRamScanError(Throwable throwable) {
        startDcimScan();
        L.log("scanRam err : " + throwable.getMessage());
    }

    private void scanUselessApk(ObservableEmitter<Object> emitter) {
        // uselessApk is assigned before buildApkGroup, which reads that field.
        uselessApk = CleanUtils.getInstance().getUselessApks(true);
        buildApkGroup();
        emitter.onNext(uselessApk);
    }

    private void onUselessApkScanDone(Object none) {
        // Reports the end of the APK stage through showEmptyState, then starts the RAM stage. The
        // error path below skips the view call.
        TrashContract.View v = viewRef.get();
        if (v != null) {
            v.showEmptyState();
        }
        startRamScan();
    }

    private void onUselessApkScanError(Throwable throwable) {
        startRamScan();
        L.log("scanUninstallResidual err : " + throwable.getMessage());
    }

    private void scanAdTrash(ObservableEmitter<Object> emitter) {
        // buildAdGroup reads adTotalTrash, so the field is assigned first.
        adTotalTrash = CleanUtils.getInstance().collectAdTrash(true);
        L.log("广告垃圾 onNext  size ： " + adTotalTrash.getTotalSize());
        buildAdGroup();
        emitter.onNext(adTotalTrash);
    }

    private void onAdTrashScanDone(Object none) {
        // The ad stage leads to the APK stage. Its error callback does the same without calling
        // the view.
        TrashContract.View v = viewRef.get();
        if(v != null){
            v.showScanning();
        }
        startApkScan();
    }

    private void onAdTrashScanError(Throwable throwable) {
        startApkScan();
        L.log("scanAdTrash err : " + throwable.getMessage());
    }

    private void scanUninstallResidual(ObservableEmitter<Object> emitter) {
        //获取已安装app的包名清单
        loadAppInfoMap();
        // Residue is collected under Constants.STORAGE_ROOT given the non-system app list. Its
        // size is posted on RxBus as a TrashSizeCommand before the group is built.
        uninstallResidual = CleanUtils.getInstance().collectUninstallResidual(Constants.STORAGE_ROOT, appInfoMap.get("no_system_app_key"), true);
        RxBus.getInstance().post(new TrashSizeCommand(uninstallResidual.getTotalSize(), true));
        buildResidualGroup();
        emitter.onNext(uninstallResidual);
    }

    private void onUninstallScanDone(Object none) {
        L.log("scanUninstallCompleted");
        TrashContract.View v = viewRef.get();
        if(v != null){
            v.showCleanFinished();
        }
        startAdScan();
    }

    private void onUninstallScanError(Throwable throwable) {
        // Unlike the done callback, the error path does not call showCleanFinished.
        startAdScan();
        L.log("scanUninstallResidual err : " + throwable.getMessage());
    }

    private void scanAppCache(ObservableEmitter<Object> emitter) {
        // First stage of the chain. It builds the cache group, the only group whose children carry
        // per-path details.
        loadAppInfoMap();
        appCache = CleanUtils.getInstance().collectAppCaches(appInfoMap, true);
        buildCacheGroup();
        emitter.onNext(appCache);
    }

    private void onCacheScanDone(Object none) {
        L.log("scanCacheCompleted");
        TrashContract.View v = viewRef.get();
        if(v != null){
            v.showCleaning();
        }
        startUninstallScan();
    }

    private void onCacheScanError(Throwable throwable) {
        // The error path still calls showCleaning, so the view advances the same way whether or
        // not the stage failed.
        TrashContract.View v = viewRef.get();
        if(v != null){
            v.showCleaning();
        }
        startUninstallScan();
        L.log("scanCacheTrash err : " + throwable.getMessage());
    }

    /**
     * Sweeps Constants.STORAGE_ROOT alongside the scan chain. Only its side effects matter, since
     * both callbacks below are empty.
     */
    private static void clearSystemCache(ObservableEmitter<Object> emitter) {
        CleanUtils.getInstance().scanFolders(Constants.STORAGE_ROOT);
        emitter.onNext(true);
    }

    private static void onClearDone(Object none) {
    }

    private static void onClearError(Throwable throwable) {
    }

    /**
     * Builds an animator over the given float values with ease-in-out timing. The caller adds the
     * listeners and starts it.
     */
    private ValueAnimator createAnimator(long duration, float... values) {
        ValueAnimator progressStepAnimator = new ValueAnimator();
        progressStepAnimator.setFloatValues(values);
        progressStepAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressStepAnimator.setDuration(duration);
        return progressStepAnimator;
    }

    private void updateProgress(ValueAnimator animation) {
        // Uses the animated fraction, not the animated value, so the count-up runs from 0 to
        // ramSize even though the animator's values go from 1 down to 0. For example, with ramSize
        // 1000, fraction 0.25 adds 250, fraction 0.6 adds 350 more, and the final frame at 1.0
        // brings the total added to 1000.
        long val = (long) (animation.getAnimatedFraction() * ramSize);
        long delta = val - lastAnimatedValue;
        lastAnimatedValue = val;
        totalTrashSize += delta;
        RxBus.getInstance().post(new TrashSizeCommand(0, true));
    }

    private void buildCacheGroup() {
        // Returns without a group when the cache total is 0 or less. Each app becomes a child only
        // if it has at least one detail, and the group is added only if it has a child.
        if (appCache.getTotalSize() <= 0) {
            return;
        }
        List<TrashChild> cacheList = new ArrayList<TrashChild>();
        TrashGroup group = new TrashGroup();
        group.setTotalSize(appCache.getTotalSize());
        group.setName(context.getString(R.string.JunkFiles_CacheJunk));
        group.setExpand(false);
        group.setChecked(true);
        TrashChild child;
        for (AppInfo temp : appCache.getCacheApps()) {
            child = new TrashChild();
            child.setName(temp.getName());
            child.setFileList(temp.getCachePathList());
            child.setPath(temp.getCachePath());
            child.setPackageName(temp.getPackageName());
            child.setSelect(true);
            child.setSize(temp.getCacheSize());
            // Apps of any type other than 0 get their icon as PNG bytes and trash type 1. Type 0
            // is the system cache entry, whose size is handed to TrashCleanGlobalManager as the
            // scan base size.
            if (temp.getType() != 0) {
                child.setIcon(ConvertUtils.drawableToBytes(temp.getApplicationInfo()
                        .loadIcon(context.getPackageManager()), Bitmap.CompressFormat.PNG));
                child.setTrashType(1);
            } else {
                TrashCleanGlobalManager.getInstance().setScanBaseSize(temp.getCacheSize());
                child.setTrashType(0);
            }
            List<TrasjChildDetails> list = new ArrayList<TrasjChildDetails>();
            if (temp.getType() == 0) {
                // If an exception occurs part way through, the details built so far are kept and
                // the exception is only printed.
                try {
                    //各个系统缓存的路径清单
                    List<SystemCache> cacheList1 = new ArrayList<>();
                    if (temp.getSysCacheList() != null) {
                        cacheList1.addAll(temp.getSysCacheList());
                    }
                    for (SystemCache sysCache : cacheList1) {
                        TrasjChildDetails detail = new TrasjChildDetails();
                        detail.setSelect(true);
                        detail.setName(sysCache.getName());
                        detail.setPackageName(sysCache.getPackageName());
                        detail.setTrashType(0);
                        detail.setSize(sysCache.getCacheSize());
                        detail.setIcon(sysCache.getApplicationInfo().loadIcon(context.getPackageManager()));
                        list.add(detail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Per-path cache models for the package, keyed by path so each cache path below
                // can look up its type name.
                List<AppCacheModel> cacheModels = AppCachePathHelper.getInstance().getAppCacheModels(temp.getPackageName());
                Map<String, AppCacheModel> cacheMap = new HashMap<>();
                for (AppCacheModel cacheModel : cacheModels) {
                    cacheMap.put(cacheModel.getPath(), cacheModel);
                }
                for (String cache : temp.getCachePathList()) {
                    long pathSize = CleanUtils.getInstance().getPathSize(cache);
                    // Empty paths produce no detail and are not preselected, although the child's
                    // file list still holds them.
                    if (pathSize == 0) {
                        continue;
                    }
                    addSelectedPath(cache); //初始即选中
                    TrasjChildDetails detail = new TrasjChildDetails();
                    if (cacheMap.containsKey(cache)) {
                        AppCacheModel appCacheModel = cacheMap.get(cache);
                        detail.setCacheTypeName(appCacheModel.getCacheTypeName());
                        detail.setCacheType(appCacheModel.getCacheType());
                    }
                    // Falls back to the shared default name when no model matched, or when the
                    // model's type or name is one of the unknown markers.
                    if (detail.getCacheType() == null || "Unknown_Cache".equals(detail.getCacheType())
                            || TextUtils.isEmpty(detail.getCacheTypeName()) || "unknow".equals(detail.getCacheTypeName())) {
                        detail.setCacheTypeName(getDefaultCacheTypeName());
                    }
                    detail.setSelect(true);
                    detail.setName(cache);
                    detail.setPath(cache);
                    detail.setPackageName(temp.getPackageName());
                    detail.setTrashType(1);
                    // The shown size is the measured size raised by 20%, so 1000 bytes shows as
                    // 1200. The group total comes from appCache, not from these raised sizes, so
                    // the two can differ.
                    detail.setSize((long) (pathSize * 1.2f));
                    list.add(detail);
                }
            }
            if (list.size() == 0) {
                continue;
            }
            child.setDetails(list);
            cacheList.add(child);
        }
        if (cacheList.size() == 0) {
            return;
        }
        group.setChildList(cacheList);
        group.setType(1);
        trashGroups.add(group);
    }

    private String getDefaultCacheTypeName() {
        // Reads the string resource once and reuses it for every detail that needs the default
        // name.
        if (defaultCacheTypeName == null) {
            defaultCacheTypeName = context.getString(R.string.whitelist_Cache);
        }
        return defaultCacheTypeName;
    }

    private void buildResidualGroup() {
        // Builds one preselected child per residue file, named by the last segment of its path.
        // Returns without a group when the residue total is 0 or less.
        if (uninstallResidual.getTotalSize() <= 0) {
            return;
        }
        List<TrashChild> residualList = new ArrayList<TrashChild>();
        TrashGroup group = new TrashGroup();
        group.setTotalSize(uninstallResidual.getTotalSize());
        group.setName(context.getString(R.string.JunkFiles_ResidualJunkFiles));
        group.setExpand(false);
        group.setChecked(true);
        TrashChild child;
        for (TrashFile trash : uninstallResidual.getFileList()) {
            File temp = new File(trash.path);
            child = new TrashChild();
            child.setName(temp.getName());
            child.setPath(trash.path);
            child.setSelect(true);
            child.setSize(trash.size);
            child.setTrashType(2);
            residualList.add(child);
            addSelectedPath(trash.path);
        }
        group.setChildList(residualList);
        group.setType(2);
        trashGroups.add(group);
    }

    private void buildAdGroup() {
        // The whole build runs inside a try. An exception is logged, and because the group is
        // added last, no ad group appears. Children with size 0 or less are left out.
        try {
            if (adTotalTrash.getTotalSize() <= 0) {
                return;
            }
            List<TrashChild> adList = new ArrayList<TrashChild>();
            TrashGroup group = new TrashGroup();
            group.setTotalSize(adTotalTrash.getTotalSize());
            group.setName(context.getString(R.string.JunkFiles_ADJunk));
            group.setExpand(false);
            group.setChecked(true);
            L.log("广告垃圾 addAdTrash mAdTrash.getAdList().size : " + adTotalTrash.getAdList().size());
            for (BaseAdModel temp : adTotalTrash.getAdList()) {
                if (temp.getTotalSize() <= 0) {
                    continue;
                }
                TrashChild child = new TrashChild();
                child.setName(temp.getName());
                child.setSelect(true);
                child.setSize(temp.getTotalSize());
                // The child's trash type comes from the ad model. AdTrash models also supply the
                // garbage type, count and cache type.
                child.setTrashType(temp.getType());
                if (temp instanceof AdTrash) {
                    child.setAdsGarbageType(((AdTrash) temp).getAdsGarbageType());
                    child.setTotalCount(((AdTrash) temp).getTotalCount());
                    child.setCacheType(((AdTrash) temp).getCacheType());
                }
                List<String> pathList = new ArrayList<>();
                if (temp.getFileList() != null) {
                    for (TrashFile trashFile : temp.getFileList()) {
                        pathList.add(trashFile.path);
                    }
                }
                child.setFileList(pathList);
                // Types 1 and 33 keep each file in selectedPaths, as onChildSelected does; ad types
                // 3, 31 and 32 keep their list in pathsByType.
                if (child.trashType == 3 || child.trashType == 31 || child.trashType == 32) {
                    putPaths(child.trashType, pathList);
                } else {
                    for (String path : pathList) {
                        addSelectedPath(path);
                    }
                }
                adList.add(child);
            }
            group.setChildList(adList);
            group.setType(3);
            trashGroups.add(group);
        } catch (Exception e) {
            L.log("广告垃圾 addAdTrash err : " + e.getMessage());
        }
    }

    private void buildApkGroup() {
        // Skips the group when there is no list or the total is 0 or less. Paths found in the
        // white-list map are left out, and each match is removed from the map, so a second APK
        // with the same path is kept.
        if (uselessApk.getApkList() == null || uselessApk.getTotalSize() <= 0) {
            return;
        }
        List<TrashChild> apkList = new ArrayList<TrashChild>();
        TrashGroup group = new TrashGroup();
        group.setTotalSize(uselessApk.getTotalSize());
        group.setName(context.getString(R.string.JunkFiles_ObsoleteApkFiles));
        group.setExpand(false);
        group.setChecked(true);
        TrashChild child;
        L.log("广告垃圾 addApkTrash mUselessApk.getApkList().size : " + uselessApk.getApkList().size());
        Map<String,TrashWhiteListInfo> apkInfoMap = TrashWhiteListInfoDaoHelper.getInstance().getApkInfoMap();
        for (ApkInfo apkInfo : uselessApk.getApkList()) {
            if(apkInfoMap.size() > 0 && apkInfoMap.containsKey(apkInfo.getPath())){
                apkInfoMap.remove(apkInfo.getPath());
            }else {
                child = new TrashChild();
                child.setName(apkInfo.getAppName());
                child.setPath(apkInfo.getPath());
                child.setSelect(true);
                child.setSize(apkInfo.getSize());
                child.setTrashType(4);
                child.setApkInfo(apkInfo);
                apkList.add(child);
                addSelectedPath(apkInfo.getPath());
            }
        }
        // The group total stays the scanner's total even when white-listed APKs were left out.
        // When every APK was left out, no group is added.
        if (apkList.size() == 0) {
            return;
        }
        group.setChildList(apkList);
        group.setType(4);
        trashGroups.add(group);
    }

    private void addEmptyGroup() {
        // Childless type 11 group added just before the RAM stage. It therefore sits after the APK
        // group and before the RAM and gallery groups.
        TrashGroup group2 = new TrashGroup();
        group2.setType(11);
        group2.setExpand(false);
        trashGroups.add(group2);
    }

    private long buildRamGroup() {
        // Builds the single-child RAM group and returns its size for ramSize. Used RAM is raised
        // by 20%, so 2,000,000,000 bytes becomes about 2,400,000,000; float arithmetic makes this
        // approximate. The child has trash type 5 and no path, so no path is selected for it.
        List<TrashChild> ramList = new ArrayList<TrashChild>();
        TrashGroup group = new TrashGroup();
        long usedInteranlMemory = (long) (CleanUnitUtil.getUsedRam(context) * 1.2f);
        L.log("addRamTrash >>> getUsedRamSize : " + usedInteranlMemory);

        group.setTotalSize(usedInteranlMemory);
        group.setName(context.getString(R.string.JunkFiles_Freeupmemory));
        group.setExpand(false);
        group.setChecked(true);
        TrashChild child;

        child = new TrashChild();
        child.setName(context.getString(R.string.used_internal_memory));
        child.setSelect(true);
        child.setIcon(ConvertUtils.drawableToBytes(context.getResources().getDrawable(R.drawable.icon_trash_cache_memory),
                Bitmap.CompressFormat.PNG));
        child.setSize(usedInteranlMemory);
        child.setTrashType(5);

        ramList.add(child);
        group.setChildList(ramList);
        group.setType(5);
        trashGroups.add(group);

        return usedInteranlMemory;
    }

    private void scanDcimThumbnails(ObservableEmitter<DCIMThumbnails> emitter) throws InterruptedException {
        // Runs on the io thread. After a 100 ms pause the thumbnail size is posted on RxBus, and
        // the gallery group is added only when that size is positive.
        dcimThumbnails = CleanUtils.getInstance().collectDcimThumbnails();
        Thread.sleep(100);
        RxBus.getInstance().post(
                new TrashSizeCommand(dcimThumbnails.getTotalSize(), true));

        if (dcimThumbnails.getTotalSize() > 0) {
            buildGalleryGroup();
        }
        emitter.onNext(dcimThumbnails);
    }

    private void onDcimScanDone(Object none) {
        // Both outcomes of the DCIM stage end the scan.
        finishScan();
    }

    private void onDcimScanError(Throwable throwable) {
        finishScan();
        L.log("scanDcimThumbnails err : " + throwable.getMessage());
    }

    private void buildGalleryGroup() {
        // Builds a single child of trash type 7 for the thumbnail folder. Its path is preselected
        // so that cleaning covers it.
        List<TrashChild> gallery = new ArrayList<TrashChild>();
        TrashGroup group = new TrashGroup();
        group.setTotalSize(dcimThumbnails.getTotalSize());
        group.setName(context.getString(R.string.JunkFiles_ResultSaveMoreSpace));
        group.setExpand(false);
        group.setChecked(true);
        TrashChild child;

        child = new TrashChild();
        child.setName(context.getString(R.string.JunkFiles_CleaningResult_Gallery));
        child.setSelect(true);
        child.setIcon(ConvertUtils.drawableToBytes(context.getResources().getDrawable(R.drawable.icon_trash_cache_picture),
                Bitmap.CompressFormat.PNG));
        child.setSize(dcimThumbnails.getTotalSize());
        child.setTrashType(7);
        child.setPath(dcimThumbnails.getFile().path);

        gallery.add(child);
        addSelectedPath(dcimThumbnails.getFile().path);
        group.setChildList(gallery);
        group.setType(7);
        trashGroups.add(group);
    }

    private void startClearing() {
        // The sweep is bound to the view's lifecycle, so a view must be present when it starts.
        // Its result and any error are ignored.
        cleanupSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                clearSystemCache(emitter);
            }
        }).compose(viewRef.get().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onClearDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onClearError(result);
                    }
                });
    }

    private void startCacheScan() {
        // Each start method runs its scan on the io scheduler and its callbacks on the main
        // thread. Both callbacks start the next stage, so stages run one at a time in a fixed
        // order. A stage counts as done as soon as it emits, since only onNext is handled.
        scanSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                scanAppCache(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onCacheScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onCacheScanError(result);
                    }
                });
    }

    private void startUninstallScan() {
        scanSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                scanUninstallResidual(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onUninstallScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onUninstallScanError(result);
                    }
                });
    }

    private void startAdScan() {
        scanSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                scanAdTrash(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onAdTrashScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onAdTrashScanError(result);
                    }
                });
    }

    private void startApkScan() {
        scanSubscription = Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Object> emitter) throws Exception {
                scanUselessApk(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onUselessApkScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onUselessApkScanError(result);
                    }
                });
    }

    private void startRamScan() {
        // Adds the placeholder group and clears the RAM counters before the scan, so the count-up
        // starts from zero.
        addEmptyGroup();
        ramSize = 0;
        lastAnimatedValue = 0;
        scanSubscription = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                scanRamSize(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean result) throws Exception {
                        onRamScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onRamScanError(result);
                    }
                });
    }

    private void animateRamSize() {
        // Counts the RAM size up into totalTrashSize over 1.5 s, and the DCIM stage starts when it
        // ends. ValueAnimator.cancel also calls onAnimationEnd, so the isDestroyed check below
        // keeps destroy's cancel from starting a new stage.
        progressAnimator = createAnimator(1500, 1f, 0f);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                updateProgress(animation);
            }
        });
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                if (isDestroyed) {
                    return;
                }
                progressAnimator = null;
                startDcimScan();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        progressAnimator.start();
    }

    private void startDcimScan() {
        // Last stage; both of its callbacks end the scan.
        scanSubscription = Observable.create(new ObservableOnSubscribe<DCIMThumbnails>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<DCIMThumbnails> emitter) throws Exception {
                scanDcimThumbnails(emitter);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object result) throws Exception {
                        onDcimScanDone(result);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable result) throws Exception {
                        onDcimScanError(result);
                    }
                });
    }

    private void finishScan() {
        // Stops the scanner and the folder sweep, records the scan duration and sets the
        // is_first_scan flag.
        CleanUtils.getInstance().cancelScan();
        cleanupSubscription.dispose();
        TrashContract.View v = viewRef.get();
        scanDuration = System.currentTimeMillis() - scanStartTime;
        IGGAgent.getInstance().trackEvent(new JunkScanTimeEvent(scanDuration));
        SPHelper.getInstance().putBoolean("is_first_scan", true);
        // When nothing was found, the clean time is recorded and the shared trash is cleared. The
        // activity then closes with RESULT_OK (-1) and opens the result screen with size 0.
        if (totalTrashSize == 0) {
            SPHelper.getInstance().putLong("last_clean_trash_time", System.currentTimeMillis());
            TrashCleanGlobalManager.getInstance().setTrash(null);
            if (v != null) {
                v.getActivity().setResult(-1);
                v.getActivity().finish();
                IntentUtil.startTrashCleanResult(v.getActivity(), scanEntryType, 0);
            }
        } else {
            // Otherwise the stage results go to TrashCleanGlobalManager, whose total becomes
            // pendingTrashSize. That total is shown as both size values before the state switches
            // to MODE_DONE.
            GlobalTrash trash = new GlobalTrash();
            trash.appCache = appCache;
            trash.uninstallResidual = uninstallResidual;
            trash.adTotalTrash = adTotalTrash;
            trash.uselessApk = uselessApk;
            trash.dcimThumbnails = dcimThumbnails;
            trash.ramSize = ramSize;
            TrashCleanGlobalManager.getInstance().setTrash(trash);
            pendingTrashSize = TrashCleanGlobalManager.getInstance().getTotalSize();
            StorageSize appSize = StorageUtil.toStorageSize(pendingTrashSize);

            if (v != null) {
                v.showTrashSize(0, 1, appSize, appSize);
            }
            scanState = MODE_DONE;
            if (v != null) {
                v.showProgress(scanState);
            }
        }
    }

    public void destroy() {
        // Runs only once. It cancels the scanner, the current stage and the RAM animation.
        // isDestroyed is set before the animator is cancelled, so the end callback that cancel
        // fires starts nothing.
        if (isDestroyed) {
            return;
        }
        isDestroyed = true;

        CleanUtils.getInstance().cancelScan();
        if (scanSubscription != null) {
            scanSubscription.dispose();
            scanSubscription = null;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    public void setEntryType(int type) {
        scanEntryType = type;
    }

// ---------- child on click ----------

    public void onChildSelected(int parentPosition, int childPosition,
                                boolean select, TrashGroup parent, TrashChild child) {
        // For a system cache child (trash type 0), the caller's select flag is copied into
        // selectionActive before the status switch overrides it.
        if (child.getTrashType() == 0) {
            selectionActive = select;
        }
        // A tap toggles by status, not by the select argument: status 0 or 1 becomes fully chosen
        // and status 2 becomes unchosen. For example, size 800 with 300 chosen (status 1) adds 500
        // to totalTrashSize and to the parent, and sets the child's chosen size to 800.
        switch (child.getStatus()) {
            case 0:
                totalTrashSize += child.getSize();
                L.logFormat("----- += child-1: " + CleanUnitUtil.formatBytes(child.getSize()), new Object[0]);
                parent.addChooseSize(child.getSize());
                child.setChooseSize(child.getSize());
                child.setStatus(2);
                select = true;
                break;
            case 1:
                totalTrashSize += child.getSize() - child.getChooseSize();
                L.logFormat("----- += child-2: " + CleanUnitUtil.formatBytes(child.getSize() - child.getChooseSize()),
                        new Object[0]);
                parent.addChooseSize(child.getSize() - child.getChooseSize());
                child.setChooseSize(child.getSize());
                child.setStatus(2);
                select = true;
                break;
            case 2:
                totalTrashSize -= child.getSize();
                L.logFormat("----- -= child-3: " + CleanUnitUtil.formatBytes(child.getSize()), new Object[0]);
                parent.remChooseSize(child.getSize());
                child.setChooseSize(0);
                child.setStatus(0);
                select = false;
                break;
        }
        // Path bookkeeping mirrors the build methods. Ad types 3, 31 and 32 go by type in
        // pathsByType, types 1 and 33 by each file, other types by the child's path, and the RAM
        // child (type 5) by none.
        if (select) {
            if (child.trashType == 3
                    || child.trashType == 31
                    || child.trashType == 32) {
                putPaths(child.trashType, child.getFileList());
            } else if (child.trashType != 5) {
                if (child.trashType == 1
                        || child.trashType == 33) {
                    for (String path : child.getFileList()) {
                        addSelectedPath(path);
                    }
                } else {
                    addSelectedPath(child.path);
                }
            }
        } else {
            if (child.trashType == 3
                    || child.trashType == 31
                    || child.trashType == 32) {
                removeByType(child.trashType);
            } else if (child.trashType != 5) {
                if (child.trashType == 1
                        || child.trashType == 33) {
                    for (String path : child.getFileList()) {
                        removeSelectedPath(path);
                    }
                } else {
                    removeSelectedPath(child.path);
                }
                removeSelectedPath(child.path);
            }
        }
        // The RAM child also sets selectAll, which onCleanClick and the removal calls pass on.
        if (child.getTrashType() == 5) {
            setSelectAll(select);
        }
        // Details follow the child. The parent's status is then recomputed and the new total is
        // shown in the view.
        setDetailsSelect(select, child.getDetails());
        parent.setStatus(computeChildState(parent.childList));
        StorageSize size = StorageUtil.toStorageSize(totalTrashSize);
        viewRef.get().showScanResult(parentPosition, childPosition, CleanUnitUtil.formatStorageSize(size) + size.unit);
    }

    public void onDetailSelected(int parentPosition, int childPosition,
                                 boolean select, TrashGroup parent, TrashChild child,
                                 TrasjChildDetails details) {
        // Here the select argument is used as given. The detail's size moves totalTrashSize and
        // the chosen sizes of both child and parent, and its path is added or removed unless the
        // child is the RAM item.
        if (select) {
            totalTrashSize += details.getSize();
            L.logFormat("----- += detail-1: " + CleanUnitUtil.formatBytes(details.getSize()), new Object[0]);
            child.addChooseSize(details.getSize());
            parent.addChooseSize(details.getSize());
            if (child.trashType != 5) {
                addSelectedPath(details.getPath());
            }
        } else {
            totalTrashSize -= details.getSize();
            L.logFormat("----- -= detail-2: " + CleanUnitUtil.formatBytes(details.getSize()), new Object[0]);
            child.remChooseSize(details.getSize());
            parent.remChooseSize(details.getSize());
            if (child.trashType != 5) {
                removeSelectedPath(details.getPath());
            }
        }
        // The child's status and select flag are derived from its details. For example, unchecking
        // the last checked detail gives status 0 and an unselected child.
        child.setStatus(computeDetailsState(child.getDetails()));
        child.setSelect(child.getStatus() != 0);
        parent.setStatus(computeChildState(parent.childList));
        StorageSize size = StorageUtil.toStorageSize(totalTrashSize);
        viewRef.get().showScanResult(parentPosition, childPosition, CleanUnitUtil.formatStorageSize(size) + size.unit);
    }

    public void onGroupSelected(int parentPosition, boolean select, TrashGroup parent, List<TrashGroup> groupList) {
        // Toggles by the group's current status, as onChildSelected does. The group's chosen size
        // becomes its full size or 0.
        switch (parent.getStatus()) {
            case 0:
                L.logFormat(
                        "----- += group-1: " + CleanUnitUtil.formatBytes(parent.getTotalSize()),
                        new Object[0]);
                parent.chooseSize = parent.getTotalSize();
                parent.setStatus(2);
                select = true;
                break;
            case 1:
                L.logFormat("----- += group-2: "
                        + CleanUnitUtil.formatBytes((parent.getTotalSize() - parent
                        .getChooseSize())), new Object[0]);
                parent.chooseSize = parent.getTotalSize();
                parent.setStatus(2);
                select = true;
                break;
            case 2:
                L.logFormat("----- -= group-3: " + CleanUnitUtil.formatBytes(parent.getTotalSize()),
                        new Object[0]);
                parent.chooseSize = 0;
                parent.setStatus(0);
                select = false;
                break;
        }
        if (parent.type != 5) {
            // For group types 1 and 3 the children's files go in or out as onChildSelected does:
            // ad types 3, 31 and 32 by type in pathsByType, types 1 and 33 file by file. Other
            // groups use each child's path, and the RAM group has none.
            if (parent.type == 1
                    || parent.type == 3) {
                for (TrashChild trashChild : parent.childList) {
                    if (trashChild.trashType == 3 || trashChild.trashType == 31
                            || trashChild.trashType == 32) {
                        if (select) {
                            putPaths(trashChild.trashType, trashChild.getFileList());
                        } else {
                            removeByType(trashChild.trashType);
                        }
                    } else if (trashChild.trashType == 1 || trashChild.trashType == 33) {
                        if (trashChild.getFileList() != null) {
                            for (String path : trashChild.getFileList()) {
                                if (select) {
                                    addSelectedPath(path);
                                } else {
                                    removeSelectedPath(path);
                                }
                            }
                        }
                    }
                }
            } else {
                for (TrashChild trashChild : parent.childList) {
                    if (select) {
                        addSelectedPath(trashChild.path);
                    } else {
                        removeSelectedPath(trashChild.path);
                    }
                }
            }
        }
        // The RAM group sets selectAll from its new status.
        if (parent.type == 5) {
            setSelectAll(parent.getStatus() != 0);
        }
        // Children take the group's status. totalTrashSize is then rebuilt from every group's
        // status with sumGroupSize rather than adjusted, so afterwards it reflects only group
        // statuses and chosen sizes.
        setChildrenState(select, parent.getStatus(), parent.childList);
        totalTrashSize = sumGroupSize(groupList);
        StorageSize size = StorageUtil.toStorageSize(totalTrashSize);
        viewRef.get().showScanResult(parentPosition, -1, CleanUnitUtil.formatStorageSize(size) + size.unit);
    }

    public void addTrashSize(long delta) {
        // Lets other code grow or shrink the chosen total; a negative delta lowers it.
        totalTrashSize += delta;
        L.log("countTrashSize = " + totalTrashSize);
    }

// ---------- paths handling ----------

    private void addSelectedPath(String path) {
        // The linear check keeps each path at most once, so a single remove is enough to drop it.
        if (selectedPaths.contains(path)) {
            return;
        }
        selectedPaths.add(path);
    }

    private void removeSelectedPath(String path) {
        if (selectedPaths.contains(path)) {
            selectedPaths.remove(path);
        }
    }

// ---------- single trash item cleanup ----------

    public void cleanTrashItem(TrashChild child, TrashGroup parent, TrasjChildDetails details) {
        // Collects the paths to delete: the detail's path when a detail is given, every file for
        // types 1 and 33, and otherwise the child's path.
        List<String> trashList = new ArrayList<String>();
        if (details != null) {
            if (!trashList.contains(details.getPath())) {
                trashList.add(details.getPath());
            }
        } else if (child.trashType == 1
                || child.trashType == 33) {
            for (String path : child.getFileList()) {
                if (!trashList.contains(path)) {
                    trashList.add(path);
                }
            }
        } else {
            if (!trashList.contains(child.path)) {
                trashList.add(child.path);
            }
        }
        long cacheTrashTime = System.currentTimeMillis();
        // The last clean time is reset to 0 before the shared trash drops these items, and the
        // scan time is then set to now.
        SPHelper.getInstance().putLong("last_clean_trash_time", 0L);
        TrashCleanGlobalManager.getInstance().removeTrashItems(trashList, selectAll);
        SPHelper.getInstance().putLong("last_scanning_time", cacheTrashTime);
        // Adds the cleaned item's size to the cleaned counter.
        CleanUtils.getInstance().addTotalCleanSize(details != null ? details.getSize() : child.getSize());
        SPHelper.getInstance().putBoolean("has_complete_first_trash_clean", true);
        L.log("trashList.size ==>> " + trashList.size());
        // Deletes synchronously on the calling thread. Empty paths are skipped, and each result is
        // logged.
        for (String path : trashList) {
            if (!TextUtils.isEmpty(path)) {
                L.log("清理了垃圾 ：" + path + " >>>> "
                        + CleanUtils.getInstance().deletePath(path));
            }
        }
        L.log("clean trashList.size ==>> end");
    }

    public void cleanChild(TrashChild child, TrashGroup parent){
        cleanTrashItem(child, parent, null);
    }

    public void removeTrashItem(TrashGroup parent, TrashChild child, TrasjChildDetails details) {
        // Only APK children (group type 4) and cache items (group type 1) are removed from the
        // stored results; other types only refresh the global size. pendingTrashSize drops only
        // when a detail is removed.
        if (parent.type == 4 && child != null) {
            List<String> trashList = new ArrayList<String>();
            trashList.add(child.getPath());
            uselessApk.remove(trashList);

        } else if (parent.type == 1) {
            List<String> caches = new ArrayList<String>();
            caches.add(details == null ? child.getPath() : details.getPath());
            appCache.remove(caches);
        }
        TrashCleanGlobalManager.getInstance().refreshTrashSize();
        if (details != null) {
            pendingTrashSize -= details.getSize();
        }
    }

    public void onCleanClick() {
        // In MODE_SCAN (no permission) this shows the permission message and showScanFinished.
        // MODE_CLEAN restarts the scan, and MODE_DONE cleans.
        if (scanState == MODE_SCAN) {
            viewRef.get().showMessage("JunkFiles_PermissionApplication_Click");
            viewRef.get().showScanFinished();
        } else if (scanState == MODE_CLEAN) {
            startScan();
        } else if (scanState == MODE_DONE) {
            // Entry types 0, 2 and 3 each have their own event name; other types send none.
            if (scanEntryType == 0) {
                viewRef.get().showMessage("Scan_ScanResult_ButtonClean_Click");
            } else if (scanEntryType == 2) {
                viewRef.get().showMessage("JunkFiles_ScanResult_ButtonClean_Click");
            } else if (scanEntryType == 3) {
                viewRef.get().showMessage("Notification_ScanResult_ButtonClean_Click");
            }
            if (totalTrashSize == 0) {
                return;
            }
            // Ad lists kept by type join selectedPaths here. addAll does not check for duplicates.
            for (int i = 0; i < pathsByType.size(); i++) {
                int type = pathsByType.keyAt(i);
                selectedPaths.addAll(pathsByType.get(type));
            }
            long cacheTrashTime = System.currentTimeMillis();
            if (!selectionActive) {
                CleanUtils.getInstance().mergePendingPaths();
            }
            // If every scanned byte is chosen, the whole shared trash is cleared and the clean
            // time saved; otherwise only the selected paths are removed. For example, pending
            // 5,000 with total 5,000 clears everything, while deselecting 1,200 leaves 3,800 and
            // takes the partial path.
            pendingTrashSize -= reservedSize;
            if (pendingTrashSize != totalTrashSize) {
                SPHelper.getInstance().putLong("last_clean_trash_time", 0L);
                TrashCleanGlobalManager.getInstance().removeTrashItemsAndRefresh(selectedPaths, selectAll,
                        selectionActive);
            } else {
                SPHelper.getInstance().putLong("last_clean_trash_time", cacheTrashTime);
                TrashCleanGlobalManager.getInstance().clearTrash();
            }
            SPHelper.getInstance().putLong("last_scanning_time", cacheTrashTime);
            CleanUtils.getInstance().addTotalCleanSize(totalTrashSize);
            // finish only schedules closing, so the activity can still start the animation screen.
            // The ArrayList cast holds because the constructor creates selectedPaths as an
            // ArrayList.
            viewRef.get().getActivity().setResult(-1);
            viewRef.get().getActivity().finish();
            SPHelper.getInstance().putBoolean("has_complete_first_trash_clean", true);
            IntentUtil.startTrashCleanAnimation(viewRef.get().getActivity(),
                    (ArrayList<String>) selectedPaths, totalTrashSize, selectAll,
                    scanEntryType);
        }
    }

    public void emitSelection(boolean selected) {
        // Any exception from the processor is swallowed.
        try {
            selectionProcessor.onNext(selected);
        } catch (Exception e) {
        }
    }

    public void skipCleaning() {
        // Leaves without cleaning: closes with RESULT_OK and opens the result screen with size 0.
        viewRef.get().getActivity().setResult(-1);
        viewRef.get().getActivity().finish();
        IntentUtil.startTrashCleanResult(viewRef.get().getActivity(), scanEntryType, 0);
    }

    public void startScan() {
        // First-run flags are updated and the scanner is resumed before the permission check, so a
        // scan cancelled by an earlier finishScan or destroy can run again.
        if (!SPHelper.getInstance().getBoolean("is_scanned", false)) {
            SPHelper.getInstance().putBoolean("is_scanned", true);
        }
        if (SPHelper.getInstance().getBoolean("is_first_to_clean", true)) {
            SPHelper.getInstance().putBoolean("is_first_to_clean", false);
        }
        CleanUtils.getInstance().resumeScan();
        // Without storage permission the state stays MODE_SCAN and no stage starts.
        if (!isStoragePermissionGranted()) {
            scanState = MODE_SCAN;
            viewRef.get().showProgress(scanState);
            return;
        }
        scanStartTime = System.currentTimeMillis();
        SPHelper.getInstance().putLong("last_scanning_time", System.currentTimeMillis());
        selectAll = false;
        scanState = MODE_CLEAN;
        viewRef.get().showProgress(scanState);
        // The sweep starts at once, but the stage chain waits for TrashCleanGlobalManager's ready
        // callback. That callback resets totalTrashSize and starts the cache stage, unless the
        // presenter was destroyed in the meantime.
        startClearing();
        scanBeginTime = System.currentTimeMillis();
        TrashCleanGlobalManager.getInstance()
                .waitForScan(new TrashCleanGlobalManager.TrashCleanStartCallback() {
                    @Override public void onReady() {
                        if (isDestroyed) {
                            return;
                        }
                        totalTrashSize = 0;
                        startCacheScan();
                    }
                });
    }

    public long getTrashSize() {
        return totalTrashSize;
    }

    public int getScanState() {
        return scanState;
    }

    public boolean hasStoragePermission() {
        // Same check as isStoragePermissionGranted, open to callers.
        return PermissionsHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public List<TrashGroup> getTrashGroups() {
        // Returns the live list, not a copy; stages keep adding to it while a scan runs.
        return trashGroups;
    }

    public void reportStoragePermission() {
        // Sends Y or N for the storage permission under the permission_storage_read event.
        UpEventUtil.onValueEvent("permission_storage_read", hasStoragePermission() ? "Y" : "N");
    }

    public void setSelectAll(boolean selectAll) {
        // Also read by scanRamSize to decide whether the RAM group is built, and passed to the
        // trash removal calls.
        this.selectAll = selectAll;
    }

}
