/*
 * Runs a deep-clean recommendation scan as a fixed chain of five modules, numbered 0 to 4, and
 * keeps each module's size and item count in recommendDataMap. startScan seeds the maps and starts
 * module 0 only. Each module's completion goes through onModuleFinished, which updates the view
 * and starts the next module: large files, APK modules, the download and Bluetooth folders, then
 * the image recycle bin. Each recorded result also posts a TrashSizeCommand, and once all five
 * indices have left pendingModules the base class's cancelScan is called. loadData later totals
 * the stored sizes into trashSize.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.content.Context
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear.DownloadClearScanHelper
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.modules.DepthApkManageModules
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.modules.DepthAppSpecialCleanModules
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.FileCleanCacheManage
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.PermissionsHelper
import com.trello.rxlifecycle2.LifecycleTransformer
import com.yanzhenjie.permission.RationaleListener
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.File

class MoreRecommendPresenter(ctx: Context, softReferenceView: IDepthPresenter.View) :
    IDepthPresenter(ctx, softReferenceView) {
    /**
     * Used as a set of modules still running; only the keys matter, since each key maps to itself.
     */
    private val pendingModules = HashMap<Int, Int>()
    /**
     * Results keyed 0 to 4; entries exist only after startScan, so earlier writes are dropped by
     * the safe calls in setModuleData.
     */
    val recommendDataMap = HashMap<Int, RecommendData>()
    lateinit var appSpecialCleanModules: DepthAppSpecialCleanModules
    lateinit var apkManageModules: DepthApkManageModules
    /**
     * Module 3 reports the sum of this helper's totalSize and secondScanHelper's, read right after
     * their scanPaths calls.
     */
    val downloadScanHelper = DownloadClearScanHelper()
    val secondScanHelper = DownloadClearScanHelper()

    /**
     * Overwrites the entry in place without posting anything; startImageRecycleBinScan relies on
     * this to refresh module 4 quietly.
     */
    private fun setModuleData(moduleType: Int, sum: Long, count: Int) {
        recommendDataMap[moduleType]?.size = sum
        recommendDataMap[moduleType]?.count = count
    }

    /**
     * Used by every module in the chain; the posted event carries only this module's sum, not a
     * running total.
     */
    private fun recordModuleSize(moduleType: Int, sum: Long, count: Int) {
        setModuleData(moduleType, sum, count)
        postEvent(TrashSizeCommand(sum, true))
    }

    /**
     * Called once per module: type n marks module n done and, for n below 4, starts module n + 1.
     * Module 4 is the last key left, so removing it empties pendingModules and triggers
     * cancelScan.
     */
    fun onModuleFinished(type: Int) {
        getViewRef().get()?.showProgress(type)
        pendingModules.remove(type)
        if (pendingModules.size == 0) {
            cancelScan()
        }
        // Each finished module starts the scan of the next one.
        when (type) {
            0 -> scanLargeFiles()
            1 -> setupApkManageModules()
            2 -> scanDownloadDirs()
            3 -> scanImageRecycleBin(false)
        }
    }

    private fun setupAppSpecialModules() {
        // The completion callback records the results as module 0 and moves the chain on to
        // scanLargeFiles.
        appSpecialCleanModules = object : DepthAppSpecialCleanModules({
            recordModuleSize(
                0,
                appSpecialCleanModules.totalSize,
                appSpecialCleanModules.appCount
            )
            onModuleFinished(0)
        }) {
            // Binds the module's streams to the current view's lifecycle, or returns null when no
            // view is attached.
            override fun <T> getLifecycleTransformer(): LifecycleTransformer<T>? {
                val view = getCurrentView()
                return view?.bindToLifecycle<T>()
            }
        }
        appSpecialCleanModules.resetCollection()
    }

    private fun setupApkManageModules() {
        // Reached from onModuleFinished(1); its callback records module 2 and moves on to the
        // download folders.
        apkManageModules = object : DepthApkManageModules({
            recordModuleSize(
                2,
                apkManageModules.totalSize,
                apkManageModules.fileCount
            )
            onModuleFinished(2)
        }) {
            override fun <T> getLifecycleTransformer(): LifecycleTransformer<T>? {
                return getCurrentView()?.bindToLifecycle<T>()
            }
        }
        // The Disposable goes into the base class's scanDisposable, replacing whatever it held.
        val disposable: Disposable = apkManageModules.startScan()
        scanDisposable = disposable
    }

    override fun startScan() {
        super.startScan()
        pendingModules.clear()
        recommendDataMap.clear()
        // All five indices must be pending so that only module 4's completion empties the set.
        for (i in 0..4) {
            pendingModules[i] = i
            recommendDataMap[i] = RecommendData()
        }
        RxBus.instance().post(TrashSizeCommand(0, true))
        // Only module 0 starts here; the rest follow through onModuleFinished.
        setupAppSpecialModules()
    }

    override fun loadData() {
        trashSize = 0L
        // The range includes 5, which startScan never fills, so that index adds 0 through the
        // elvis; sizes 10, 0, 4, 6, 0 give trashSize 20.
        for (moduleType in 0..5) {
            trashSize += recommendDataMap[moduleType]?.size ?: 0L
        }
    }

    private fun scanDownloadDirs() {
        // Uses RxJava 1 types rather than the io.reactivex ones used elsewhere, and the returned
        // subscription is not kept.
        rx.Observable.just(1).map { args: Int? ->
            downloadScanHelper.scanPaths(
                arrayOf(
                    FileConstants.downloadDir
                ), null, File(FileConstants.downloadDir).name
            )
            Thread.sleep(50L)
            secondScanHelper.scanPaths(
                arrayOf(FileConstants.bluetoothDir),
                null, File(FileConstants.bluetoothDir).name
            )
            Thread.sleep(1L)
            // For example 3 MB of downloads plus 1 MB of Bluetooth files records 4 MB; the count
            // is always 0. This runs on the io thread.
            val sum = downloadScanHelper.totalSize + secondScanHelper.totalSize
            recordModuleSize(3, sum, 0)
            Thread.sleep(100L)
            args
        }
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { onModuleFinished(3) },
                { onModuleFinished(3) })

    }

    private fun scanLargeFiles() {
        io.reactivex.Observable.just(1)
            .map(Function<Int, Boolean> { integer: Int ->
                val list = FileCleanCacheManage.trashGroupList
                var totalSize = 0L
                var totalCount = 0
                // A non-empty cache is summed instead of rescanning: groups of 10 MB with 3
                // children and 5 MB with 2 give 15 MB and 5 files. Otherwise collectLargeFiles is
                // used, falling back to 0 when it returns null.
                if (list.size > 0) {
                    for (group in list) {
                        totalSize += group.totalSize
                        totalCount += group.childList.size
                    }
                    recordModuleSize(1, totalSize, totalCount)
                } else {
                    val largeFiles = CleanUtils.getInstance().collectLargeFiles(false)
                    recordModuleSize(1, largeFiles?.totalSize ?: totalSize,
                        largeFiles?.totalCount ?: totalCount)
                }
                true
            })
            .compose(
                getCurrentView()?.bindToLifecycle<Boolean>()?.let {
                    it
                } ?: ObservableTransformer<Boolean, Boolean> { it }
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<Boolean> {
                    // Success and error both advance the chain, so a failed large-file scan still
                    // reaches the APK module.
                    onModuleFinished(1)
                },
                Consumer<Throwable> {
                    onModuleFinished(1)
                })

    }

    private fun scanImageRecycleBin(show: Boolean) {
        io.reactivex.Observable.create<ArrayList<File>> {
            // Files are pruned before listing, so the totals cover only what remains.
            CleanUtils.getInstance().deleteOldFiles(FileConstants.retentionDays)
            val arrayList = CleanUtils.getInstance().listTrashFiles() as ArrayList<File>
            // Newest files first.
            arrayList.sortWith(Comparator { file, file2 ->
                when {
                    // Files modified at times 200 and 100 give -1, so the 200 file sorts first.
                    file.lastModified() > file2.lastModified() -> {
                        -1
                    }
                    file.lastModified() < file2.lastModified() -> {
                        1
                    }
                    else -> {
                        0
                    }
                }
            })
            // Any exception thrown in this block, including from the listing or the cast, is
            // delivered to onError instead.
            it.onNext(arrayList)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ArrayList<File>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // In refresh mode an error is only logged. In chain mode module 4 still
                    // finishes so pendingModules can empty.
                    if (!show) {
                        onModuleFinished(4)
                    }
                }

                override fun onComplete() {
                }

                override fun onNext(fileList: ArrayList<File>) {
                    val count = fileList.size
                    var totalSize = 0L
                    for (item in fileList) {
                        totalSize += item.length()
                    }
                    // show = true is a standalone refresh: data is stored without an event and the
                    // chain is not advanced.
                    if (show) {
                        setModuleData(4, totalSize, count)
                    } else {
                        recordModuleSize(4, totalSize, count)
                        onModuleFinished(4)
                    }
                }
            })
    }

    /**
     * Recomputes module 4 without posting a TrashSizeCommand or calling onModuleFinished; it has
     * effect only once startScan has created entry 4.
     */
    fun startImageRecycleBinScan() {
        scanImageRecycleBin(true)
    }

    fun requestStoragePermission(listener: RationaleListener) {
        // The activity comes from the view reference and is null if the view is gone.
        PermissionsHelper.requestPermission(
            getViewRef().get()?.activity, listener,
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Checks the same two storage permissions that requestStoragePermission asks for.
     */
    fun hasStoragePermission2(): Boolean {
        return PermissionsHelper.hasPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE")
    }

    /**
     * One module's result; setModuleData overwrites both fields rather than adding to them.
     */
    class RecommendData {
        var size: Long = 0
        var count = 0
    }

    companion object
}
