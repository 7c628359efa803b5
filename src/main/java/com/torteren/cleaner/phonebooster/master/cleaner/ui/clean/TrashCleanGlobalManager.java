/*
 * A process-wide singleton that scans storage for junk into a GlobalTrash, optionally deletes it,
 * and publishes the remaining size to shared preferences and to RemoteViewManager. state moves
 * from 0 (idle) to 1 (scanning), optionally to 2 (cleaning), and back to 0 in onScanFinished,
 * which also notifies and clears the scan callbacks, the clean callbacks and any pending start
 * callback. A scan runs collectTrash on the io scheduler and delivers its result on the main
 * thread; scanTrash posts startScan to the UI thread. autoCleanTrash is a separate synchronous
 * path that collects and deletes junk without touching trash or state.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.BaseAdModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.GlobalTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashFile;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.model.AppInfo;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TrashCleanGlobalManager {

    private static volatile TrashCleanGlobalManager instance;

    private List<ScanCallback> scanCallbacks = new ArrayList<>();
    private List<CleanCallback> cleanCallbacks = new ArrayList<>();
    /**
     * 0 is idle, 1 is scanning and 2 is cleaning, set in startScan, runClean and onScanFinished.
     */
    private int state = 0;
    /**
     * Held so waitForScan can abandon a running scan.
     */
    private Disposable scanDisposable;
    private TrashCleanStartCallback startCallback;
    private long cleanedSize;
    private TrashCleanKeepConfig keepConfig;
    private GlobalTrash trash;
    /**
     * Subtracted from the total only in updateScanResult.
     */
    private long scanBaseSize;

    private TrashCleanGlobalManager() {
    }

    /**
     * Double-checked locking on a volatile field, so only one instance is created across threads.
     */
    public static TrashCleanGlobalManager getInstance() {
        if (instance == null) {
            synchronized (TrashCleanGlobalManager.class) {
                if (instance == null) {
                    instance = new TrashCleanGlobalManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null and already-registered callbacks, so each listener is notified at most once per
     * scan.
     */
    private void addScanCallback(ScanCallback callback) {
        if (callback != null) {
            if (!scanCallbacks.contains(callback)) {
                scanCallbacks.add(callback);
            }
        }
    }

    /**
     * A screen-off trigger skips the scan when the last one was under 900,000 ms (15 minutes) ago
     * and nothing is running, and reports completion with the existing data. Any other trigger
     * records the scan time first.
     */
    private void startScan(ScanCallback callback, boolean fromScreenOff) {
        addScanCallback(callback);
        final SPHelper spHelper = SPHelper.getInstance();
        final long current = System.currentTimeMillis();
        if (!fromScreenOff) {
            spHelper.putLong("last_scanning_time", current);
        } else {
            final long lastScan = spHelper.getLong("last_scanning_time", 0L);
            final long alaphDays = 900000;
            // Example: last scan 10 minutes ago gives 600,000 < 900,000, so it finishes at once
            // without scanning.
            if ((current - lastScan) < alaphDays && state == 0) {
                onScanFinished(true, null);
                return;
            }
        }
        // The callback is already registered, so a caller arriving mid-scan is notified when the
        // running scan finishes.
        if (state != 0) {
            return;
        }
        state = 1;
        // 扫描垃圾
        Observable.create(this::emitTrashScan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GlobalTrash>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        scanDisposable = d;
                    }

                    @Override
                    public void onNext(GlobalTrash trash) {
                        onTrashLoaded(trash);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        scanDisposable = null;
                        onScanFinished(false, t);
                    }

                    // Either deletes the collected trash, if clean callbacks are waiting, or
                    // finishes the scan.
                    @Override
                    public void onComplete() {
                        scanDisposable = null;
                        cleanOrFinish();
                    }
                });

    }

    /**
     * Emits one GlobalTrash and completes. An exception thrown inside collectTrash reaches onError
     * through Observable.create.
     */
    private void emitTrashScan(ObservableEmitter<GlobalTrash> emitter) {
        GlobalTrash trash = collectTrash();
        emitter.onNext(trash);
        emitter.onComplete();
    }

    /**
     * Captures the size before republishing it so the clean-time record can tell whether junk
     * existed. Callbacks run in a fixed order (scan, then clean, then start) while state is still
     * non-zero; state, keepConfig and cleanedSize are reset last.
     */
    private void onScanFinished(boolean result, Throwable e) {
        long beforeTrashSize = getTotalSize();

        refreshTrashSize();
        CleanUtils.getInstance().getCachePercent(true);

        for (ScanCallback callback : scanCallbacks) {
            if (result) {
                callback.onScanComplete();
            } else {
                callback.onScanError(e);
            }
        }

        scanCallbacks.clear();

        if (!cleanCallbacks.isEmpty()) {
            long now = System.currentTimeMillis();
            SPHelper.getInstance().putLong("last_scanning_time", now);
            SPHelper.getInstance().putLong("last_clean_trash_time",
                    beforeTrashSize > 0 ? 0L : now);
            for (CleanCallback callback : cleanCallbacks) {
                if (result) {
                    callback.onCleaned(cleanedSize);
                } else {
                    callback.onCleanError(e);
                }
            }
            cleanCallbacks.clear();
        }

        if (startCallback != null) {
            startCallback.onReady();
            startCallback = null;
        }

        keepConfig = null;
        cleanedSize = 0;
        state = 0;
    }

    private void cleanOrFinish() {
        if (!cleanCallbacks.isEmpty()) {
            runClean();
        } else {
            onScanFinished(true, null);
        }
    }

    /**
     * App caches and uninstall residue are collected only when the installed-app map is non-empty.
     * Ad junk, unused APKs and DCIM thumbnails are always collected, and ramSize is fixed at 0.
     */
    private GlobalTrash collectTrash() {
        GlobalTrash m = new GlobalTrash();

        ArrayMap<String, List<AppInfo>> appInfosMap = DeviceUtils.getInstalledAppsMap(BaseApp.getInstance().getContext());
        if (appInfosMap != null && !appInfosMap.isEmpty()) {
            m.appCache = CleanUtils.getInstance().collectAppCaches(appInfosMap, false);
            m.uninstallResidual = CleanUtils.getInstance().collectUninstallResidual(Constants.STORAGE_ROOT,
                    appInfosMap.get("no_system_app_key"), false);
        }
        m.adTotalTrash = CleanUtils.getInstance().collectAdTrash(false);
        m.uselessApk = CleanUtils.getInstance().getUselessApks(false);
        m.dcimThumbnails = CleanUtils.getInstance().collectDcimThumbnails();
        m.ramSize = 0;

        return m;
    }

    /**
     * Sets state to 2 and calls cleanAll on the io thread. cleanedSize is reported to the clean
     * callbacks through onScanFinished, and an error there goes through the same method as a
     * failure.
     */
    private void runClean() {
        state = 2;

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                if (trash != null) {
                    cleanedSize = trash.cleanAll(keepConfig);
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean o) {
                        onCleanDone(o);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                        onScanFinished(false, t);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void setScanBaseSize(long scanBaseSize) {
        this.scanBaseSize = scanBaseSize;
    }

    private void onTrashLoaded(GlobalTrash trash) {
        this.trash = trash;
    }

    private void onCleanDone(Boolean o) {
        onScanFinished(true, null);
    }

    /**
     * Replaces the current result and publishes its total size at once.
     */
    public void setTrash(GlobalTrash trash) {
        this.trash = trash;
        refreshTrashSize();
    }

    /**
     * When idle, the callback runs immediately. While scanning, the scan is disposed, so its
     * onComplete never fires, and cleanOrFinish runs now with whatever trash was loaded before.
     * While cleaning, the callback is stored until runClean ends.
     */
    public void waitForScan(TrashCleanStartCallback callback) {
        if (state == 0) {
            callback.onReady();
            return;
        }
        startCallback = callback;
        if (state == 1) {
            if (scanDisposable != null) {
                scanDisposable.dispose();
                scanDisposable = null;
            }
            cleanOrFinish();
        }
    }

    /**
     * Does nothing when there is no result or no APK group.
     */
    public void cleanUselessApk(String path) {
        if (trash != null) {
            if (trash.uselessApk == null) {
                return;
            }
            if (trash.uselessApk != null) {
                trash.uselessApk.clean(path);
            }
        }
    }

    /**
     * Publishes the full remaining total, unlike removeTrashItemsAndRefresh, which publishes the
     * total minus scanBaseSize.
     */
    public void removeTrashItems(List<String> paths, boolean cleanAdAppCache) {
        if (trash != null) {
            trash.remove(paths, cleanAdAppCache);
        }
        refreshTrashSize();
    }

    public void removeTrashItemsAndRefresh(List<String> paths, boolean cleanAdAppCache, boolean fromUnlock) {
        if (trash != null) {
            trash.remove(paths, cleanAdAppCache);
        }
        updateScanResult(fromUnlock);
    }

    public void updateScanResult(boolean fromUnlock) {
        long trashSize = getTotalSize();
        // Example: a 500 MB total with a 100 MB base stores 400 MB.
        trashSize = trashSize - scanBaseSize;
        RemoteViewManager.INSTANCE.updateRomSize(trashSize);
        SPHelper.getInstance().putLong("scan_result_size", trashSize);
    }

    /**
     * The permission failure is delivered synchronously on the caller's thread; otherwise the scan
     * starts on the UI thread.
     */
    public void scanTrash(final boolean fromScreenOff, final ScanCallback callback) {
        if (!CleanPermissionHelper.hasStoragePermission()) {
            if (callback != null) {
                callback.onScanError(new RuntimeException("No Storage Permission"));
            }
            return;
        }
        BaseApp.runOnUiThread(() -> startScan(callback, fromScreenOff));
    }

    /**
     * Runs synchronously on the caller's thread. Each category whose preference (default true) is
     * on is collected; its paths are queued and its sizes summed, then every queued path is
     * deleted. The published scan size drops by the total, and the sum is returned.
     */
    public long autoCleanTrash() {
        GlobalTrash m = new GlobalTrash();

        List<String> needCleanPath = new ArrayList<>();
        needCleanPath.clear();
        long cleanSize = 0;
        boolean isClean = true;
        ArrayMap<String, List<AppInfo>> appInfosMap = DeviceUtils.getInstalledAppsMap(BaseApp.getInstance().getContext());
        if (appInfosMap != null && !appInfosMap.isEmpty()) {
            if (SPHelper.getInstance().getBoolean("auto_check_cache", true)) {
                m.appCache = CleanUtils.getInstance().collectAppCaches(appInfosMap, false);
                for (AppInfo appInfo : m.appCache.getCacheApps()) {
                    needCleanPath.addAll(appInfo.getCachePathList());
                    cleanSize += appInfo.getCacheSize();
                }
                L.d("TrashCleanGlobalManager autoClean cache >>> " + cleanSize);
            } else {
                isClean = false;
            }
            if (SPHelper.getInstance().getBoolean("auto_check_residual", true)) {
                m.uninstallResidual = CleanUtils.getInstance().collectUninstallResidual(Constants.STORAGE_ROOT, appInfosMap.get("no_system_app_key"), false);
                for (TrashFile trashFile : m.uninstallResidual.getFileList()) {
                    needCleanPath.add(trashFile.path);
                    cleanSize += trashFile.getSize();
                }
                L.d("TrashCleanGlobalManager autoClean residual >>> " + cleanSize);
            } else {
                isClean = false;
            }
        }

        if (SPHelper.getInstance().getBoolean("auto_check_ad_junk", true)) {
            m.adTotalTrash = CleanUtils.getInstance().collectAdTrash(false);
            for (BaseAdModel trashModel : m.adTotalTrash.getAdList()) {
                // Only AdTrash entries in the ad list count toward the paths and the size.
                if (trashModel instanceof AdTrash) {
                    for (TrashFile trashFile : trashModel.getFileList()) {
                        needCleanPath.add(trashFile.path);
                        cleanSize += trashFile.getSize();
                    }
                }
            }
            L.d("TrashCleanGlobalManager autoClean adJunk >>> " + cleanSize);
        } else {
            isClean = false;
        }

        if (SPHelper.getInstance().getBoolean("auto_check_apk_junk", true)) {
            m.uselessApk = CleanUtils.getInstance().getUselessApks(false);
            for (ApkInfo apkInfo : m.uselessApk.getApkList()) {
                needCleanPath.add(apkInfo.getPath());
                cleanSize += apkInfo.getSize();
            }
            L.d("TrashCleanGlobalManager autoClean uselessApk >>> " + cleanSize);
        } else {
            isClean = false;
        }

        for (String src : needCleanPath) {
            if (!TextUtils.isEmpty(src)) {
                L.d("清理了垃圾 ：" + src + " >>>> " + CleanUtils.getInstance().deletePath(src));
            }
        }

        SPHelper spHelper = SPHelper.getInstance();
        long trashResultSize = spHelper.getLong("scan_result_size", 0L);
        // Clamped at zero. For example, 300 MB stored and 120 MB cleaned leaves 180 MB; 400 MB
        // cleaned leaves 0.
        if (trashResultSize >= cleanSize) {
            spHelper.putLong("scan_result_size", trashResultSize - cleanSize);
        } else {
            spHelper.putLong("scan_result_size", 0L);
        }
        // The clean time is recorded only if none of the checked category preferences was off.
        if (isClean) {
            spHelper.putLong("last_clean_trash_time", System.currentTimeMillis());
        }
        spHelper.putBoolean("show_rom_hint", false);
        RemoteViewManager.INSTANCE.setRomSize("");

        return cleanSize;
    }

    public long getRamSize() {
        return trash != null ? trash.ramSize : 0;
    }

    public long getTotalSize() {
        return trash != null ? trash.getTotalSize() : 0;
    }

    /**
     * Publishes the current total, which is 0 when there is no result, to both the display and the
     * stored scan size.
     */
    public void refreshTrashSize() {
        long size = getTotalSize();
        RemoteViewManager.INSTANCE.updateRomSize(size);
        SPHelper.getInstance().putLong("scan_result_size", size);
    }

    /**
     * Drops the group without republishing the size; call refreshTrashSize to update the display.
     */
    public void clearAppCache() {
        if (trash != null) {
            trash.appCache = null;
        }
    }

    public void clearUselessApk() {
        if (trash != null) {
            trash.uselessApk = null;
        }
    }

    /**
     * Dropping the result publishes a size of 0.
     */
    public void clearTrash() {
        trash = null;
        refreshTrashSize();
    }

    /**
     * Called once per scan, then removed from the list.
     */
    public interface ScanCallback {
        void onScanComplete();

        void onScanError(Throwable e);
    }

    public interface CleanCallback {
        void onCleaned(long size);

        void onCleanError(Throwable e);
    }

    /**
     * Runs once, when the manager is idle or becomes idle, and is then cleared.
     */
    public interface TrashCleanStartCallback {
        void onReady();
    }
}
