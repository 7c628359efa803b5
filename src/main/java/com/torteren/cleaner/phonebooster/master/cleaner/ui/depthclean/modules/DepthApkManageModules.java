/*
 * Runs one APK scan off the main thread and reports its end on the main thread. startScan
 * subscribes an Observable that, on the io scheduler, stores the result of collectApkTrash(false)
 * and emits whether loadApkTrash found any files. The main-thread subscriber then runs the finish
 * callback, whatever that flag is. The count and size getters read fields that loadApkTrash fills,
 * so they hold scan results only once a scan has finished.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.modules;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkTrash;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public abstract class DepthApkManageModules {

    private ApkTrash apkTrash;
    private Long totalSize = 0L;
    private int fileCount = 0;
    private Disposable disposable;
    private Runnable finishCallback;
    private boolean isRunning = false;

    public DepthApkManageModules(Runnable finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * The subscription is kept in disposable and also returned, so the caller can cancel the scan.
     */
    public Disposable startScan() {
        disposable = Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            scanApkFiles(emitter);
        }).compose(getLifecycleTransformer())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(result -> notifyFinished(result), DepthApkManageModules::onScanError);
        return disposable;
    }

    /**
     *  统计apk文件数量和大小
     */
    public boolean loadApkTrash() {
        // Both counters are reset first, so a scan that finds nothing reports 0 files and 0 bytes
        // instead of an earlier result.
        fileCount = 0;
        totalSize = 0L;
        if (apkTrash != null && apkTrash.getFileList() != null && !apkTrash.getFileList().isEmpty()) {
            fileCount = apkTrash.getFileList().size();
            for (ApkInfo apkInfo : apkTrash.getFileList()) {
                totalSize += apkInfo.getSize();
            }
            return true;
        }
        return false;
    }

    public Long getTotalSize() {
        return totalSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    /**
     * Precondition: a scan has assigned apkTrash. The list comes back as held, not copied.
     */
    public List<ApkInfo> getApkFiles() {
        return apkTrash.getFileList();
    }

    private void scanApkFiles(ObservableEmitter<Boolean> emitter) {
        apkTrash = CleanUtils.getInstance().collectApkTrash(false);
        emitter.onNext(loadApkTrash());
    }

    private void notifyFinished(Boolean result) {
        if (finishCallback != null) {
            finishCallback.run();
        }
    }
    
    private static void onScanError(Throwable t) {}
    
    /**
     * Applied through compose to the scan chain; it is public and non-final, so a subclass can
     * return its own transformer.
     */
    public <T> LifecycleTransformer<T> getLifecycleTransformer() {
        return null;
    }
}
