/*
 * Measures the cache folders of a fixed set of apps once a bus event says special-file collection
 * has finished. The constructor subscribes to AppSpecialCollectFileScanFinishCommand on RxBus, and
 * the first such event starts scanInstalledApps on an io scheduler. Later events do nothing
 * because scanStarted is never cleared. For each AppSpecialClean entry whose package is installed,
 * scanAppCache adds its non-whitelisted directory sizes to totalSize and counts the app in
 * appCount. The finish callback then runs on the main thread, and the getters return the
 * accumulated figures.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.modules;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.command.AppSpecialCollectFileScanFinishCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashWhiteListInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class DepthAppSpecialCleanModules {


    /**
     * 特殊清理参数
     */
    private Long totalSize = 0L;
    /**
     * Counts installed apps that had at least one counted cache directory, not the directories
     * themselves.
     */
    private int appCount = 0;
    private boolean scanStarted = false;
    private Runnable finishCallback;

    /**
     * Construction alone arms the scan; there is no separate public start call.
     */
    public DepthAppSpecialCleanModules(Runnable finishCallback) {
        subscribeScanFinish();
        this.finishCallback = finishCallback;
    }

    public void resetCollection() {
        AppSpecialCollectManager.getInstance().reset();
    }
    
    public Long getTotalSize() {
        return totalSize;
    }

    public int getAppCount() {
        return appCount;
    }

    private void subscribeScanFinish() {
        RxBus.getInstance().toObservable(AppSpecialCollectFileScanFinishCommand.class)
                .compose(getLifecycleTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanFinished, DepthAppSpecialCleanModules::handleBusError);
    }

    private void onScanFinished(AppSpecialCollectFileScanFinishCommand command) {
        startScan();
    }

    private void startScan() {
        // Makes the scan one-shot for each instance, so repeated finish commands cannot add the
        // same directories to totalSize twice.
        if (scanStarted) {
            return;
        }
        scanStarted = true;
        
        // The value 1 only carries the work into map so it runs on the io thread, and
        // scanInstalledApps passes it back unchanged.
        Observable.just(1)
            .map((Func1<Integer, Integer>) integer -> scanInstalledApps(integer))
            .subscribeOn(Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(integer -> onTaskComplete(integer), DepthAppSpecialCleanModules::handleError);
    }

    private void onTaskComplete(Integer integer) {
        if (finishCallback != null) {
            finishCallback.run();
        }
    }

    private Integer scanInstalledApps(Integer integer) {
        for (AppSpecialClean appSpecialClean : AppSpecialClean.values()) {
            if (AppInstallReceiver.isAppInstalled(appSpecialClean.getPkgName())) {
                scanAppCache(appSpecialClean.getPkgName());
            }
        }
        return integer;
    }

    private void scanAppCache(String pkgName) {
        Map<String, TrashWhiteListInfo> whiteListMap = TrashWhiteListInfoDaoHelper.getInstance().getCacheInfoMap(pkgName);
        List<String> appDirList = AppCachePathHelper.getInstance().getCachePaths(pkgName);
        // For this package, four extra directories are appended, creating the list if
        // getCachePaths gave null; addPathIfAbsent keeps any already present from being counted
        // twice.
        if ("com.whatsapp".equals(pkgName)) {
            if (appDirList == null) {
                appDirList = new ArrayList<>();
            }
            addPathIfAbsent(appDirList, Constants.WHATSAPP_EXTRA_DIR_FIRST);
            addPathIfAbsent(appDirList, Constants.WHATSAPP_EXTRA_DIR_SECOND);
            addPathIfAbsent(appDirList, Constants.WHATSAPP_EXTRA_DIR_THIRD);
            addPathIfAbsent(appDirList, Constants.WHATSAPP_EXTRA_DIR_FOURTH);
        }
        if (appDirList != null && !appDirList.isEmpty()) {
            List<Media> list = new ArrayList<>();
            for (String st : appDirList) {
                File file = new File(st);
                // The size is scaled by 1.2 through float, e.g. 1,000,000 bytes becomes 1,200,000;
                // float holds about 24 bits of precision, so very large sizes are rounded. Results
                // of 0 or less are skipped.
                long length = (long)((float)CleanUtils.getInstance().getDirSize(file) * 1.2f);
                if (length <= 0) {
                    continue;
                }
                // A whitelisted path is removed from the map at its first match, so if the same
                // path appears again in appDirList, that later copy is counted.
                if (whiteListMap.size() > 0) {
                    if (whiteListMap.containsKey(st)) {
                        whiteListMap.remove(st);
                        L.log("AppExternalCacheScanner", "排除白名单缓存目录 path: " + st);
                        continue;
                    }
                }
                Media videos = new Media();
                videos.path = st;
                videos.size = length;
                // totalSize grows across all apps and is never reset.
                totalSize = totalSize + length;
                list.add(videos);
            }
            // The list only decides whether this app counts toward appCount; its Media objects are
            // not kept after the method returns.
            if (list.isEmpty()) {
                return;
            }
            appCount = appCount + 1;
        }
    }

    /**
     * Linear equality search. The null check matters only for direct calls, since scanAppCache
     * creates the list before calling.
     */
    private void addPathIfAbsent(List<String> appDirList, String target) {
        if (appDirList == null) {
            return;
        }
        boolean exists = false;
        for (String dir : appDirList) {
            if (dir.equals(target)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            appDirList.add(target);
        }
    }
    
    private static void handleError(Throwable t) { }

    private static void handleBusError(Throwable t) { }

    /**
     * Applied through compose to the bus subscription; a subclass can return its own transformer.
     */
    public <T> LifecycleTransformer<T> getLifecycleTransformer() {
        return null;
    }
}
