/*
 * Runs a chained junk scan and tracks which of the found items the user has selected. startScan
 * seeds eight step ids in pendingTasks and calls scanCache. The stages run in this order: app
 * caches (-3), uninstall residue (-2), ad trash (-1), APKs (0), images and screenshots (1, 2),
 * then video and voice media (3, 4). Each stage ends with onScanTypeFinished, which starts the
 * next stage and calls cancelScan once every id is gone. Stage results are kept in shared fields
 * and their sizes are posted as TrashSizeCommand events. The selection methods then change
 * trashSize, the scan-path set and fileListByType as the user toggles groups, items and details.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.text.TextUtils
import android.util.SparseArray

import androidx.collection.ArrayMap

import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media
import com.torteren.cleaner.phonebooster.master.cleaner.command.TrashSizeCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants
import com.torteren.cleaner.phonebooster.master.cleaner.data.ImageCleanFileCache
import com.torteren.cleaner.phonebooster.master.cleaner.data.SimilarData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTotalTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.ApkInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCache
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.GlobalTrash
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrasjChildDetails
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UninstallResidual
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UselessApk
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.modules.DepthApkManageModules
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageCleanScanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange.AppSpecialArrangeScanHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppThreadPoolExecutor
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ImageCategoryUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getImageGalleries
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.model.SystemCache
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.trello.rxlifecycle2.LifecycleTransformer

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableTransformer
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class IntelligentPresenter(ctx: Context, softReferenceView: IDepthPresenter.View) :
    IDepthPresenter(ctx, softReferenceView) {

    /**
     * Filled once by initAppInfoMap. scanUninstallResidual reads its "no_system_app_key" entry
     * with !!, so initAppInfoMap must run before that read.
     */
    var installAppList: ArrayMap<String, List<AppInfo>>? = null
        private set

    /**
     * Holds the select flag most recently passed to updateChildSelection for a child of trash type
     * 0.
     */
    private var trashSelected = false
    /**
     * Set by release and cleared by startScan. The background work in scanSpecialFiles,
     * initMediasData and startImageScan checks it and stops early once the presenter is released.
     */
    var isReleased = false
        private set
    private var whitelistCacheName: String? = null
    /**
     * File lists keyed by trash type. getAdTrashInfos fills it, and selecting a child of type 3,
     * 31 or 32 puts or removes that type's whole list.
     */
    private var fileListByType: SparseArray<List<String>> = SparseArray()
    /**
     * Cleared by startScan. It is an ArrayList, so each call to getCacheInfos,
     * getUninstallResidualInfos or getAdTrashInfos appends its paths again.
     */
    var scannedPaths = ArrayList<String>()
        private set
    /**
     * Assigned only in initApkManageModules, which runs after the ad-trash stage. getApkTrashSize,
     * getApkList, loadData and removeDeletedApks throw if they are called before that.
     */
    lateinit var apkManageModules: DepthApkManageModules
    /**
     * These three are replaced whole by the setters during the cache, residue and ad stages, and
     * updateGlobalTrash bundles them.
     */
    private var appCache = AppCache()
    private var uninstallResidual = UninstallResidual()
    private var adTotalTrash = AdTotalTrash()

    // scan steps that have not reported back yet, keyed by step id
    private val pendingTasks = HashMap<Int, Int>()

    /**
     * Both image holders are replaced with fresh objects at the start of every startImageScan.
     */
    private var imageCleanData = ImageCleanFileData()
    private val arrangeScanHelper = AppSpecialArrangeScanHelper()
    private var screenshotData = ImageCleanFileData()
    /**
     * Holds the players that initMediasData creates to read durations. Every access synchronizes
     * on this list.
     */
    private val mediaPlayers = ArrayList<MediaPlayer>()

    /**
     * Completes step 0. The Runnable runs when the APK module finishes: it posts the APK size,
     * marks step 0 done (which starts the image scan), sets the is_first_scan flag, then rebuilds
     * the global trash. The lifecycle transformer comes from the current view and is null once the
     * view is gone. The disposable returned by startScan is kept through addDisposable.
     */
    private fun initApkManageModules() {
        apkManageModules = object : DepthApkManageModules(Runnable {
            postEvent(TrashSizeCommand(getApkTrashSize(), true))
            onScanTypeFinished(0)
            SPHelper.getInstance().putBoolean("is_first_scan", true)
            updateGlobalTrash()
        }) {
            override fun <T> getLifecycleTransformer(): LifecycleTransformer<T>? {
                return getCurrentView()?.bindToLifecycle<T>()
            }
        }
        addDisposable(apkManageModules.startScan())
    }

    private fun updateGlobalTrash() {
        // Clears the global trash when the ad, residue, cache and APK sizes are all zero or less.
        // Image, screenshot and media sizes are not considered here.
        if (getAdTrashSize() <= 0 && getUninstallSize() <= 0 && getAppCacheSize() <= 0 && getApkTrashSize() <= 0) {
            TrashCleanGlobalManager.getInstance().setTrash(null)
        } else {
            val trash = GlobalTrash()
            trash.appCache = appCache
            trash.uninstallResidual = uninstallResidual
            trash.adTotalTrash = adTotalTrash
            val uselessApk = UselessApk()
            uselessApk.apkList = getApkList()
            uselessApk.totalSize = getApkTrashSize()
            trash.uselessApk = uselessApk
            TrashCleanGlobalManager.getInstance().setTrash(trash)
            SPHelper.getInstance().putBoolean("show_rom_hint", true)
        }
    }

    /**
     * Resolves the string resource on first use and reuses it after that.
     */
    private fun getWhitelistCacheName(): String {
        if (whitelistCacheName == null) {
            whitelistCacheName = getContext().getString(R.string.whitelist_Cache)
        }
        return whitelistCacheName!!
    }

    private fun putFileList(trashType: Int, fileList: List<String>?) {
        fileListByType.put(trashType, fileList)
    }

    private fun removeFileList(trashType: Int) {
        fileListByType.remove(trashType)
    }

    private fun removeSelectedPath(path: String) {
        if (getScanPaths().contains(path)) {
            getScanPaths().remove(path)
        }
    }

    /**
     * Status codes are 0 for none, 1 for some and 2 for all. A child counts as chosen if isSelect
     * is true or its status is 2, and any child in status 1 forces the result to 1. For example,
     * statuses [2,2,1] give 1 and [2,2,2] give 2. An empty list gives 0, because the size check
     * comes first.
     */
    private fun computeGroupStatus(details: List<IntelligentInfo>): Int {
        val chooseList = ArrayList<IntelligentInfo>()
        var hasPartialSelected = false
        for (d in details) {
            if (d.isSelect == true || d.isStatus == 2) chooseList.add(d)
            if (d.isStatus == 1) hasPartialSelected = true
        }
        return when {
            chooseList.size == 0 -> 0 // none
            !hasPartialSelected && chooseList.size == details.size -> 2 // all
            else -> 1 // some
        }
    }

    /**
     * Uses only isSelect, with the same codes as computeGroupStatus. For example, 2 of 3 details
     * selected gives 1. An empty list gives 0.
     */
    private fun computeChildStatus(details: List<TrasjChildDetails>): Int {
        val chooseList = ArrayList<TrasjChildDetails>()
        for (d in details) {
            if (d.isSelect == true) chooseList.add(d)
        }
        return when {
            chooseList.size == 0 -> 0 // none
            chooseList.size == details.size -> 2 // all
            else -> 1 // some
        }
    }

    /**
     * Uses RxJava 1 types, unlike the other stages. Old players are released first. The mapping
     * then scans each installed special-clean app and the camera directory, fills metadata for
     * media lists 2 and 4, and posts their sizes. Both success and error mark steps 3 and 4 done,
     * so the pending set can still empty.
     */
    private fun scanSpecialFiles() {
        releaseMediaPlayers()
        rx.Observable.just(1)
            .map {
                val cleans: Array<AppSpecialClean> =
                    AppSpecialClean.values()
                for (clean in cleans) {
                    if (AppInstallReceiver.isAppInstalled(clean.pkgName)) {
                        arrangeScanHelper.scanClean(clean)
                    }
                }
                arrangeScanHelper.scanPathList(arrayOf(FileConstants.cameraDir), null, null)

                // An early return here skips the size posts, but the subscriber still runs and
                // reports steps 3 and 4.
                if (isReleased) return@map it

                initMediasData(arrangeScanHelper.getMediaList(2))
                initMediasData(arrangeScanHelper.getMediaList(4))

                try {
                    // Blocks the io thread for one second. isReleased is checked again afterwards,
                    // because release may have run during the wait.
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

                if (isReleased) return@map it

                postEvent(TrashSizeCommand(getVideoTotalSize(), true))
                postEvent(TrashSizeCommand(getVoiceTotalSize(), true))
                it
            }
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                onScanTypeFinished(3)
                onScanTypeFinished(4)
            }) {
                onScanTypeFinished(3)
                onScanTypeFinished(4)
            }
    }

    private fun releaseMediaPlayers() {
        synchronized(mediaPlayers) {
            // Each player is released inside its own try, so one failure does not stop the loop.
            // The list is cleared afterwards.
            if (mediaPlayers.isNullOrEmpty() || mediaPlayers.size <= 0) return
            for (player in mediaPlayers) {
                try {
                    player.release()
                } catch (e: Exception) {
                }
            }
            mediaPlayers.clear()
        }
    }

    /**
     * Sets the age bucket and the duration of each media item, then sorts the passed list in
     * place, newest first. Once released, the loop skips every remaining item.
     */
    private fun initMediasData(selectedMedia: ArrayList<Media>?) {
        if (selectedMedia == null) return
        synchronized(mediaPlayers) {
            for (me in selectedMedia) {
                if (isReleased) continue
                me.createTime = File(me.path).lastModified()
                // File.lastModified returns 0 for a missing file, so its age is the whole epoch
                // and it falls into bucket 4.
                val secs = (System.currentTimeMillis() - me.createTime) / 1000
                var opertation = 1
                // Buckets are: under 604800 s (7 days) is 1, under 7776000 s (90 days) is 2, under
                // 15552000 s (180 days) is 3, and anything older is 4. For example, a file 10 days
                // old is 864000 s, which gives bucket 2.
                if (secs < 604800L) {
                    opertation = 1
                } else if (secs < 7776000L) {
                    opertation = 2
                } else if (secs < 15552000L) {
                    opertation = 3
                } else {
                    opertation = 4
                }
                me.timeType = opertation
                try {
                    val mediaPlayer = MediaPlayer()
                    // The player is added before setDataSource, so one that fails to open is still
                    // released by releaseMediaPlayers.
                    mediaPlayers.add(mediaPlayer)
                    mediaPlayer.setDataSource(me.path)
                    mediaPlayer.setOnPreparedListener {
                        if (it != null) {
                            me.duration = it.duration.toLong()
                            // Converts milliseconds to whole seconds, for example 125400 ms
                            // becomes 125. This runs later, on the prepared callback.
                            me.duration /= 1000
                            it.release()
                        }
                    }
                    mediaPlayer.prepareAsync()
                } catch (e: Exception) {
                    me.duration = 0
                    e.printStackTrace()
                }
            }

            if (isReleased) return

            if (selectedMedia.size > 1) {
                // Negating createTime makes the ascending sort put the most recently modified
                // media first.
                selectedMedia.sortWith(compareBy {
                    -it.createTime
                })
            }
        }
    }

    /**
     * Each of the three source observables emits one list on the io scheduler and then completes.
     * They bind to the view lifecycle when a view exists and otherwise pass through unchanged.
     */
    private fun getScreenshotObservable(): Observable<ArrayList<File>> {
        val screenShotObservable = Observable.create<ArrayList<File>> { emitter ->
            emitter.onNext(ImageCategoryUtil.getScreenshotFiles())
            emitter.onComplete()
        }
        return screenShotObservable.compose(getCurrentView()?.bindToLifecycle<ArrayList<File>>() ?: ObservableTransformer<ArrayList<File>, ArrayList<File>> { it })
            .subscribeOn(Schedulers.io())
    }

    private fun getDimObservable(): Observable<ArrayList<File>> {
        val blurImageObservable = Observable.create<ArrayList<File>> { emitter ->
            emitter.onNext(ImageCategoryUtil.getDimFiles())
            emitter.onComplete()
        }
        return blurImageObservable.compose(getCurrentView()?.bindToLifecycle<ArrayList<File>>() ?: ObservableTransformer<ArrayList<File>, ArrayList<File>> { it })
            .subscribeOn(Schedulers.io())
    }

    private fun getGalleryObservable(): Observable<ArrayList<ImageCleanGallery>> {
        val galleryObservable = Observable.create<ArrayList<ImageCleanGallery>> { emitter ->
            emitter.onNext(getImageGalleries(getContext()))
            emitter.onComplete()
        }
        return galleryObservable.compose(getCurrentView()?.bindToLifecycle<ArrayList<ImageCleanGallery>>() ?: ObservableTransformer<ArrayList<ImageCleanGallery>, ArrayList<ImageCleanGallery>> { it })
            .subscribeOn(Schedulers.io())
    }

    /**
     * Steps 1 and 2. The data holders are reset and the background loads are started. zip then
     * waits for screenshots, blurred files and galleries; inside the combiner, awaitLoads blocks
     * until the loads finish. Completion and error both mark steps 1 and 2 done. Marking step 2
     * starts scanSpecialFiles through onScanTypeFinished.
     */
    private fun startImageScan() {
        imageCleanData = ImageCleanFileData()
        screenshotData = ImageCleanFileData()

        AppThreadPoolExecutor.loadSimilarImage()
        AppThreadPoolExecutor.loadImageCache()

        CleanUtils.getInstance().cleanRam(getContext())

        val dataObservable = Observable.zip(
            getScreenshotObservable(), getDimObservable(), getGalleryObservable(),
            Function3<ArrayList<File>, ArrayList<File>, ArrayList<ImageCleanGallery>, String> { files, blurFiles, galleries ->
                AppThreadPoolExecutor.awaitLoads()
                imageCleanData.similarFileGroups = SimilarData.loadSimilarData()
                imageCleanData.duplicateFileGroups = ImageCleanFileCache.similarGroups
                ImageCleanFileCache.removeMissingFiles(imageCleanData.similarFileGroups)
                ImageCleanFileCache.removeMissingFiles(imageCleanData.duplicateFileGroups)

                imageCleanData.blurFiles = blurFiles
                // The total for similar, duplicate and blurred images is posted right away. The
                // screenshot total is posted about 100 ms later.
                val size3 = ImageCleanScanActivity.computeTotalSize(imageCleanData)
                IntentModel.imageCleanData = imageCleanData
                postEvent(TrashSizeCommand(size3, true))

                screenshotData.similarFiles = files
                val size4 = ImageCleanScanActivity.computeTotalSize(screenshotData)
                IntentModel.imageCleanData = imageCleanData
                // Once released, the screenshot size is never posted, but the stream still
                // completes and reports steps 1 and 2.
                if (isReleased) return@Function3 ""

                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                postEvent(TrashSizeCommand(size4, true))

                return@Function3 ""
            })

        dataObservable.compose(getCurrentView()?.bindToLifecycle<String>() ?: ObservableTransformer<String, String> { it })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(s: String) {
                }

                override fun onComplete() {
                    onScanTypeFinished(1)
                    onScanTypeFinished(2)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    onScanTypeFinished(1)
                    onScanTypeFinished(2)
                }
            })
    }

    /**
     * Step -3. The emitter only calls onNext, and the subscriber acts on that one item. If the
     * work throws, Observable.create delivers onError instead. Either way the step is marked done
     * and scanUninstallResidual starts, so the chain carries on after a failure.
     */
    private fun scanCache() {
        addDisposable(Observable.create(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) {
                initAppInfoMap()
                setAppCache(CleanUtils.getInstance().collectAppCaches(installAppList, true))
                // The returned list is not kept here. The call fills scannedPaths and the
                // scan-path set as a side effect.
                getCacheInfos()
                emitter.onNext(getAppCache())
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> {
                L.d("scanCacheCompleted")
                onScanTypeFinished(-3)
                scanUninstallResidual()
            }, Consumer<Throwable> {
                onScanTypeFinished(-3)
                scanUninstallResidual()
                L.d("scanCacheTrash err : ${it.message}")
            }))
    }

    /**
     * Step -2. It works like scanCache, posts the residue total and then moves on to scanAdTrash
     * on both success and error.
     */
    private fun scanUninstallResidual() {
        addDisposable(Observable.create(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) {
                initAppInfoMap()
                setUninstallResidual(
                    CleanUtils.getInstance().collectUninstallResidual(
                        Constants.SDCARD_PATH,
                        installAppList!!["no_system_app_key"],
                        true
                    )
                )
                RxBus.getInstance().post(
                    TrashSizeCommand(
                        getUninstallResidual().getTotalSize(),
                        true
                    )
                )
                getUninstallResidualInfos()
                emitter.onNext(getUninstallResidual())
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> {
                L.d("scanUninstallCompleted")
                onScanTypeFinished(-2)
                scanAdTrash()
            }, Consumer<Throwable> {
                onScanTypeFinished(-2)
                scanAdTrash()
                L.d("scanUninstallResidual err : ${it.message}")
            }))
    }

    /**
     * Builds one group entry per cache app. Type 0 takes its children from the system cache list,
     * with icons loaded; other types get one child per cache path with a non-zero size. Every path
     * from getCachePathList goes into scannedPaths, even paths later skipped for zero size. Apps
     * that end up with no children are left out of the result.
     */
    fun getCacheInfos(): List<IntelligentInfo> {
        val appCacheDetails = ArrayList<IntelligentInfo>()
        for (cache in appCache.getCacheApps()) {
            val intelligentInfo = IntelligentInfo(IntelligentInfo.ITEM_TYPE_JUNK_CLEAN)
            intelligentInfo.data = cache
            intelligentInfo.name = cache.getName()
            intelligentInfo.fileList = cache.getCachePathList()
            scannedPaths.addAll(cache.getCachePathList())
            intelligentInfo.path = cache.getCachePath()
            intelligentInfo.packageName = cache.getPackageName()
            intelligentInfo.isSelect = true
            intelligentInfo.size = cache.getCacheSize()
            intelligentInfo.isStatus = 2
            if (cache.getType() != 0) {
                val icon = cache.getApplicationInfo().loadIcon(getContext().packageManager)
                val bytes = ConvertUtils.drawable2Bytes(
                    icon,
                    Bitmap.CompressFormat.PNG
                )
                intelligentInfo.icon = bytes
                intelligentInfo.trashType = 1
            } else {
                val manager = TrashCleanGlobalManager.getInstance()
                // This is called for each type 0 cache, so the last one processed sets the base
                // size.
                manager.setScanBaseSize(cache.getCacheSize())
                intelligentInfo.trashType = 0
            }

            val details = ArrayList<TrasjChildDetails>()
            if (cache.getType() == 0) {
                try {
                    if (cache.getSysCacheList() != null) {
                        val children =
                            ArrayList<SystemCache>(cache.getSysCacheList())
                        for (childCache in children) {
                            val childDetails = TrasjChildDetails()
                            childDetails.setSelect(true)
                            childDetails.setName(childCache.name)
                            childDetails.setPackageName(childCache.packageName)
                            childDetails.setTrashType(0)
                            childDetails.setSize(childCache.cacheSize)
                            val icon =
                                childCache.applicationInfo.loadIcon(getContext().packageManager)
                            childDetails.setIcon(
                                icon
                            )
                            details.add(childDetails)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                val cacheModels =
                    AppCachePathHelper.getInstance().getAppCacheModels(cache.getPackageName())
                // Indexes the cache models by path so each cache file can look up its type name.
                val map = HashMap<String, AppCacheModel>()
                for (model in cacheModels) {
                    map[model.path] = model
                }
                for (file in cache.getCachePathList()) {
                    val length = CleanUtils.getInstance().getPathSize(file)
                    if (length == 0L) continue
                    addScanPath(file)
                    val childDetails = TrasjChildDetails()
                    if (map.containsKey(file)) {
                        val cacheModel = map[file]
                        childDetails.cacheTypeName = cacheModel!!.cacheTypeName
                        childDetails.cacheType = cacheModel.cacheType
                    }
                    // Falls back to the whitelist cache label when there is no model, or when the
                    // type or name is missing or marked unknown.
                    if (childDetails.cacheType == null || "Unknown_Cache" == childDetails.cacheType || TextUtils.isEmpty(
                            childDetails.cacheTypeName
                        ) || "unknow" == childDetails.cacheTypeName
                    ) {
                        childDetails.cacheTypeName = getWhitelistCacheName()
                    }
                    childDetails.setSelect(true)
                    childDetails.setName(file)
                    childDetails.setPath(file)
                    childDetails.setPackageName(cache.getPackageName())
                    childDetails.setTrashType(1)
                    // Reports 20% more than the measured size, for example 1000 bytes becomes
                    // 1200.
                    childDetails.setSize((length * 1.2f).toLong())

                    details.add(childDetails)
                }
            }
            if (details.size == 0) continue
            intelligentInfo.details = details
            appCacheDetails.add(intelligentInfo)
        }
        return appCacheDetails
    }


    /**
     * Adds one selected entry of trash type 2 per residue file. Each path goes into both the
     * scan-path set and scannedPaths, and the size comes from File.length.
     */
    fun getUninstallResidualInfos(): List<IntelligentInfo> {
        val infos = mutableListOf<IntelligentInfo>()
        for (file in uninstallResidual.getFileList()) {
            val residualFile = File(file.path)

            val intelligentInfo = IntelligentInfo(IntelligentInfo.ITEM_TYPE_JUNK_CLEAN)
            intelligentInfo.data = residualFile
            intelligentInfo.name = residualFile.getName()
            intelligentInfo.path = file.path
            intelligentInfo.isSelect = true
            intelligentInfo.size = residualFile.length()
            intelligentInfo.trashType = 2
            intelligentInfo.isStatus = 2
            infos.add(intelligentInfo)
            addScanPath(file.path)
            scannedPaths.add(file.path)
        }
        return infos
    }

    /**
     * Ad entries with size zero or less are skipped. The type-specific fields are set only for
     * AdTrash instances. Each entry's paths go into scannedPaths and into fileListByType under its
     * trash type, so a later entry of the same type replaces the earlier list. An exception ends
     * the loop but keeps the entries built so far.
     */
    fun getAdTrashInfos(): List<IntelligentInfo> {
        val adInfos = mutableListOf<IntelligentInfo>()
        try {
            for (adTrash in adTotalTrash.getAdList()) {
                if (adTrash.getTotalSize() <= 0) continue
                val intelligentInfo = IntelligentInfo(IntelligentInfo.ITEM_TYPE_JUNK_CLEAN)
                intelligentInfo.name = adTrash.getName()
                intelligentInfo.isSelect = true
                intelligentInfo.size = adTrash.getTotalSize()
                intelligentInfo.isStatus = 2
                if (adTrash is AdTrash) {
                    intelligentInfo.adsGarbageType = adTrash.getAdsGarbageType()
                    intelligentInfo.totalCount = adTrash.getTotalCount()
                    intelligentInfo.cacheType = adTrash.getCacheType()
                    intelligentInfo.trashType = adTrash.getType()
                    intelligentInfo.data = adTrash
                }
                val pathList = ArrayList<String>()
                if (adTrash.getFileList() != null) {
                    for (f in adTrash.getFileList()) {
                        pathList.add(f.path)
                    }
                }
                intelligentInfo.fileList = pathList

                scannedPaths.addAll(pathList)
                putFileList(intelligentInfo.trashType, pathList)

                adInfos.add(intelligentInfo)
            }
        } catch (e: Exception) {
            L.d("广告垃圾 addAdTrash err : ${e.message}")
        }
        return adInfos
    }

    /**
     * Step -1. Success and error both mark the step done and start the APK stage.
     */
    private fun scanAdTrash() {
        addDisposable(Observable.create(object : ObservableOnSubscribe<Any?> {
            override fun subscribe(emitter: ObservableEmitter<Any?>) {
                setAdTotalTrash(CleanUtils.getInstance().collectAdTrash(true))
                L.d("广告垃圾 onNext  size ： " + getAdTotalTrash().getTotalSize())
                getAdTrashInfos()

                emitter.onNext(getAdTotalTrash())
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Any?> {
                onScanTypeFinished(-1)
                initApkManageModules()
            }, Consumer<Throwable> {
                onScanTypeFinished(-1)
                initApkManageModules()
                L.d("scanAdTrash err : ${it.message}")
            }))
    }

    /**
     * Removing an id that is already gone has no effect. Once all eight ids are removed,
     * cancelScan runs, and it runs again on any later call while the map stays empty. Ids 0 and 2
     * also start the next stages.
     */
    fun onScanTypeFinished(type: Int) {
        getViewRef().get()?.showProgress(type)
        pendingTasks.remove(type)
        if (pendingTasks.size == 0) {
            cancelScan()
        }
        if (type == 0) {
            startImageScan()
        } else if (type == 2) {
            scanSpecialFiles()
        }
    }

    private fun initAppInfoMap() {
        // Loaded once per presenter. The cache and residue stages both call this, so whichever
        // runs first fills the map.
        if (installAppList == null) installAppList = DeviceUtils.getInstalledAppsMap(getContext())
    }

    override fun startScan() {
        // If the activity is gone or finishing, the presenter is released and no scan starts.
        if (getViewRef().get()?.getActivity() == null || getViewRef().get()?.getActivity()?.isFinishing == true) {
            release()
            return
        }
        super.startScan()

        // Every id must be seeded before the chain starts. An id missing here would let the set
        // empty early and end the scan (cancelScan, which shows the result) too soon.
        pendingTasks[-3] = 0
        pendingTasks[-2] = 0
        pendingTasks[-1] = 0
        pendingTasks[0] = 0
        pendingTasks[1] = 0
        pendingTasks[2] = 0
        pendingTasks[3] = 0
        pendingTasks[4] = 0

        // The flag is reset before scanCache so that stages in the new run are not cut short.
        isReleased = false
        scannedPaths.clear()
        scanCache()
    }

    override fun release() {
        // The flag is set first, so that background loops that check it can stop.
        isReleased = true
        super.release()
        releaseMediaPlayers()
    }

    override fun loadData() {
        // Reloads APK trash, then sums the APK, image, screenshot, video and voice sizes. Cache,
        // residue and ad sizes are not part of this total.
        apkManageModules.loadApkTrash()
        trashSize = (getApkTrashSize() + getImageTrashSize() + getScreenshotTrashSize() + getVideoTotalSize() + getVoiceTotalSize())
    }

    fun getVideoTotalSize(): Long {
        var total = 0L
        for (video in getVideoMedia()) {
            total += video.size
        }
        return total
    }

    fun getVoiceTotalSize(): Long {
        var total = 0L
        for (voice in getVoiceMedia()) {
            total += voice.size
        }
        return total
    }

    fun getVideoMedia(): List<Media> {
        return arrangeScanHelper.getMediaList(2)
    }

    fun getVoiceMedia(): List<Media> {
        return arrangeScanHelper.getMediaList(4)
    }

    /**
     * For trash type 1, the detail's path (or the child's path when detail is null) is removed
     * from appCache. trashSize is reduced only when a detail is given.
     */
    fun removeChildFromGroup(group: IntelligentInfo, child: IntelligentInfo, detail: TrasjChildDetails?) {
        if (group.trashType == 4) {
            ArrayList<String>().add(child.path)
        } else if (group.trashType == 1) {
            val pathList = ArrayList<String>()
            pathList.add(if (detail == null) child.path else detail.path)
            appCache.remove(pathList)
        }

        TrashCleanGlobalManager.getInstance().refreshTrashSize()

        if (detail != null) trashSize -= (detail.size)
    }

    /**
     * The map works as a set of deleted paths. Each path is removed from the map after its first
     * match, so it drops at most one APK entry; two entries with the same path would keep the
     * second.
     */
    fun removeDeletedApks(deletedFileList: List<String>) {
        val deletedApks = HashMap<String, String>()
        for (f in deletedFileList) {
            deletedApks[f] = f
        }
        val apkList = apkManageModules.apkFiles
        val iter = apkList.iterator()
        while (iter.hasNext()) {
            val apk = iter.next()
            if (deletedApks.containsKey(apk.getPath())) {
                deletedApks.remove(apk.getPath())
                iter.remove()
            }
        }
    }

    private fun setChildrenSelected(select: Boolean, details: List<TrasjChildDetails>?) {
        if (details != null) {
            for (detail in details) {
                detail.isSelect = select
            }
        }
    }

    /**
     * A tap cycles the tri-state: 0 or 1 becomes 2, and 2 becomes 0. The select argument is
     * overwritten by this change of state. For example, size 500 with selectSize 200 in state 1
     * adds 300 to trashSize and to the group, and ends in state 2 with selectSize 500.
     */
    fun updateChildSelection(type: Int, groupIdx: Int, select: Boolean, group: IntelligentInfo, child: IntelligentInfo, mAdapter: IntelligentAdapter) {
        var select = select
        if (child.trashType == 0) {
            trashSelected = select
        }
        when (child.isStatus) {
            0 -> { // none selected => all selected
                trashSize += (child.size)
                L.i("----- += child-1: ${CleanUnitUtil.formatBytesWithUnit(child.size)}")
                group.addChooseSize(child.size)
                child.selectSize = child.size
                child.isStatus = 2
                select = true
            }
            1 -> { // some selected => all selected
                trashSize += ((child.size - child.selectSize))
                L.i("----- += child-2: ${CleanUnitUtil.formatBytesWithUnit(child.size - child.selectSize)}")
                group.addChooseSize(child.size - child.selectSize)
                child.selectSize = child.size
                child.isStatus = 2
                select = true
            }
            2 -> { // all selected => none selected
                trashSize -= (child.size)
                L.i("----- -= child-3: ${CleanUnitUtil.formatBytesWithUnit(child.size)}")
                group.remChooseSize(child.size)
                child.selectSize = 0L
                child.isStatus = 0
                select = false
            }
        }
        // Paths by type: 3, 31 and 32 put or remove their whole file list; type 5 adds no paths;
        // types 1 and 33 add each file in fileList; other types add the child's own path.
        if (select) {
            if (child.trashType == 3 || child.trashType == 31 || child.trashType == 32) {
                fileListByType.put(child.trashType, child.fileList)
            } else if (child.trashType != 5) {
                if (child.trashType != 1 && child.trashType != 33) {
                    addScanPath(child.path)
                } else {
                    for (f in child.fileList) {
                        addScanPath(f)
                    }
                }
            }
        } else {
            if (child.trashType == 3 || child.trashType == 31 || child.trashType == 32) {
                removeFileList(child.trashType)
            } else if (child.trashType != 5) {
                if (child.trashType != 1 && child.trashType != 33) {
                    removeSelectedPath(child.path)
                } else {
                    for (f in child.fileList) {
                        removeSelectedPath(f)
                    }
                }
                // On deselect, the child's own path is also removed, even for types 1 and 33.
                removeSelectedPath(child.path)
            }
        }
        // The details follow the child's new state, and then the group status is recomputed from
        // all of its children.
        setChildrenSelected(select, child.details)
        group.isStatus = computeGroupStatus(group.list)
        val size = StorageUtil.getStorageSize(trashSize)
        getViewRef().get()?.showScanItem(type, groupIdx, CleanUnitUtil.formatStorageSize(size) + size.unit, mAdapter)
    }

    /**
     * Adds or removes one detail's size in trashSize, the child and the group, then recomputes the
     * child's status from its details. The child counts as selected while any detail is chosen.
     * The view reference is dereferenced with !!, so the view must still exist.
     */
    fun updateDetailSelection(type: Int, groupIdx: Int, select: Boolean, group: IntelligentInfo, child: IntelligentInfo, detail: TrasjChildDetails, mAdapter: IntelligentAdapter) {
        if (select) {
            trashSize += (detail.size)
            L.i("----- += detail-1: ${CleanUnitUtil.formatBytesWithUnit(detail.size)}")
            child.addChooseSize(detail.size)
            group.addChooseSize(detail.size)
            if (child.trashType != 5) {
                addScanPath(detail.path)
            }
        } else {
            trashSize -= (detail.size)
            L.i("----- -= detail-2: ${CleanUnitUtil.formatBytesWithUnit(detail.size)}")
            child.remChooseSize(detail.size)
            group.remChooseSize(detail.size)
            if (child.trashType != 5) {
                removeSelectedPath(detail.path)
            }
        }
        child.isStatus = computeChildStatus(child.details)
        child.isSelect = child.isStatus != 0
        group.isStatus = computeGroupStatus(group.list)
        val size = StorageUtil.getStorageSize(trashSize)
        getViewRef().get()!!.showScanItem(type, groupIdx, CleanUnitUtil.formatStorageSize(size) + size.unit, mAdapter)
    }

    fun setUninstallResidual(h: UninstallResidual) {
        this.uninstallResidual = h
    }

    fun setAppCache(g: AppCache) {
        this.appCache = g
    }

    fun setAdTotalTrash(adTrash: AdTotalTrash) {
        this.adTotalTrash = adTrash
    }

    /**
     * Both APK getters need apkManageModules to be initialised.
     */
    fun getApkTrashSize(): Long = apkManageModules.totalSize
    fun getApkList(): List<ApkInfo> = apkManageModules.apkFiles

    /**
     * Sums the blurred files plus the duplicate and similar groups of the current image data.
     */
    fun getImageTrashSize(): Long = CleanUtils.getInstance().sumFileSizes(imageCleanData.blurFiles) +
            ImageCleanScanActivity.sumCacheSize(imageCleanData.duplicateFileGroups) +
            ImageCleanScanActivity.sumCacheSize(imageCleanData.similarFileGroups)

    fun getScreenshotTrashSize(): Long = CleanUtils.getInstance().sumFileSizes(screenshotData.similarFiles)

    fun getImageCleanData() = imageCleanData

    fun getScreenshotData() = screenshotData

    fun getAdTrashSize(): Long {
        return adTotalTrash.getTotalSize()
    }

    fun getUninstallSize(): Long {
        return uninstallResidual.getTotalSize()
    }

    fun getAppCacheSize(): Long {
        return appCache.getTotalSize()
    }

    fun getAdTotalTrash(): AdTotalTrash {
        return adTotalTrash
    }

    fun getAppCache(): AppCache {
        return appCache
    }

    fun getUninstallResidual(): UninstallResidual {
        return uninstallResidual
    }

    /**
     * Builds a deduplicated path list: the detail's path if a detail is given, otherwise fileList
     * for types 1 and 33, otherwise the child's path. The global manager is asked to remove these
     * items, the timestamps and the first-clean flag are stored, and the base size becomes the
     * current trashSize. Each path is then logged with its size as measured after that call.
     */
    fun cleanTrash(child: IntelligentInfo, trashGroup: IntelligentInfo, details: TrasjChildDetails?) {
        val trashList = ArrayList<String>()
        if (details != null) {
            if (!trashList.contains(details.path)) {
                trashList.add(details.path)
            }
        } else {
            if (child.trashType == 1 || child.trashType == 33) {
                for (f in child.fileList) {
                    if (!trashList.contains(f)) {
                        trashList.add(f)
                    }
                }
            } else {
                if (!trashList.contains(child.path)) {
                    trashList.add(child.path)
                }
            }
        }
        val curTime: Long = System.currentTimeMillis()
        SPHelper.getInstance().putLong("last_clean_trash_time", 0L)
        TrashCleanGlobalManager.getInstance().removeTrashItems(trashList, false)
        SPHelper.getInstance().putLong("last_scanning_time", curTime)
        TrashCleanGlobalManager.getInstance().setScanBaseSize(trashSize)
        SPHelper.getInstance().putBoolean("has_complete_first_trash_clean", true)
        L.d("trashList.size ==>> " + trashList.size)
        for (path in trashList) {
            if (!TextUtils.isEmpty(path))
                L.d("清理了垃圾 ：$path >>>> ${CleanUtils.getInstance().getPathSize(path)}")
        }
        L.d("clean trashList.size ==>> end")
    }

    /**
     * Passing no detail makes cleanTrash clean the whole child.
     */
    fun cleanChild(child: IntelligentInfo, trashGroup: IntelligentInfo) {
        cleanTrash(child, trashGroup, null)
    }
}
