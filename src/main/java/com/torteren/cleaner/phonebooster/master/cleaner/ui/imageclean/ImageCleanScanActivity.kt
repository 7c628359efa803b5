/*
 * Runs the picture-cleanup scan screen: initData starts background loads, a progress timer and a
 * scan-line animation, then zips four io-scheduler queries (screenshot, dim and thumb file lists
 * plus galleries) into one callback. That callback waits until the minimum scan time has passed
 * and the background loads are awaited, then fills an ImageCleanFileData and stores it in
 * IntentModel. It also saves a formatted total size through SPHelper and, unless back was pressed,
 * opens ImageCleanMainActivity and finishes. The companion's size helpers work only from the data
 * object passed in.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.ImageCleanFileCache
import com.torteren.cleaner.phonebooster.master.cleaner.data.SimilarData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppThreadPoolExecutor
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ImageCategoryUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getImageGalleries
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class ImageCleanScanActivity : BaseActivity() {

    private var timer: Timer? = null
    private var progress = 0
    private lateinit var animator: ObjectAnimator
    @Volatile
    private var delayDone = false
    /**
     * Checked by the zip callback to skip opening the result screen; the scan data is still stored
     * either way.
     */
    private var backPressed = false

    /**
     * Minimum time the scan screen stays up, 3000 ms; it also sets the spacing of the progress
     * ticks.
     */
    private val scanDuration = TimeUnit.SECONDS.toMillis(3)
    private val animDuration = TimeUnit.SECONDS.toMillis(1)

    /**
     * Each of these four sources emits one list and completes, so zip receives exactly one item
     * from each.
     */
    private val dimObservable = ObservableOnSubscribe<ArrayList<File>> {
        it.onNext(ImageCategoryUtil.getDimFiles())
        it.onComplete()
    }

    private val screenshotObservable = ObservableOnSubscribe<ArrayList<File>> {
        it.onNext(ImageCategoryUtil.getScreenshotFiles())
        it.onComplete()
    }

    private val thumbObservable = ObservableOnSubscribe<ArrayList<File>> {
        it.onNext(ImageCategoryUtil.getThumbFiles())
        it.onComplete()
    }

    private val galleryObservable = ObservableOnSubscribe<ArrayList<ImageCleanGallery>> {
        it.onNext(getImageGalleries(this))
        it.onComplete()
    }

    /**
     * Runs the source on the io scheduler and ties it to the activity lifecycle; the other
     * get*Observable methods follow the same pattern.
     */
    private fun getDimObservable(): Observable<ArrayList<File>> {
        return Observable.create(dimObservable)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
    }

    private fun getThumbObservable(): Observable<ArrayList<File>> {
        return Observable.create(thumbObservable)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
    }

    private fun getGalleryObservable(): Observable<ArrayList<ImageCleanGallery>> {
        return Observable.create(galleryObservable)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Ticks every scanDuration / 99 ms, which is 3000 / 99 = 30 ms with Long division, so the text
     * reaches 99 after about 2.97 s; later ticks still increment progress but leave the text at 99
     * until the zip callback writes 100.
     */
    private fun startProgressTimer() {
        // Needs timer to be created first, as initData does just before calling this.
        timer!!.schedule(object: TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the counter and the view update are
                // moved to the UI thread.
                runOnUiThread {
                    progress++
                    if (progress <= 99) {
                        val tvProgress = findViewById<TextView>(R.id.tvProgress)
                        tvProgress!!.text = progress.toString()
                    }
                }
            }

        }, 0, scanDuration / 99)
    }

    /**
     * Starts the scan-line animation only once ivHolder is laid out, because its height is zero
     * before layout.
     */
    private fun getActivity() {
        val ivHolder: ImageView = findViewById(R.id.ivHolder)
        ivHolder.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val ivScan: ImageView = findViewById(R.id.ivScan)
                val ivHolder: ImageView = findViewById(R.id.ivHolder)
                // Slides ivScan down by the holder's height over animDuration, then back, forever.
                animator = ObjectAnimator.ofFloat(ivScan, "translationY", 0f, ivHolder.height.toFloat())
                animator.duration = animDuration
                animator.repeatMode = ObjectAnimator.REVERSE
                animator.repeatCount = ObjectAnimator.INFINITE
                animator.start()
                // Removing the listener stops later layout passes from creating and starting
                // another animator.
                ivHolder.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })

    }

    private fun getScreenshotObservable(): Observable<ArrayList<File>> {
        return Observable.create(screenshotObservable)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
    }

    override fun getLayoutId2(): Int {
        return androidx.appcompat.R.layout.activity_image_clean_scan
    }

    override fun initCustomData() {
        ADHelper.preloadAds()
    }

    override fun initView(bundle: Bundle?) {
        ADHelper.placement = "place_image_clean"
        // Records that the image-clean screen has now been opened.
        SPHelper.getInstance().putBoolean("is_first_to_image_clean", false)
        this.setDefaultStatusBar()
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Home_PictureCleanup)
        getActivity()
    }

    override fun initViews() {}

    override fun initData() {
        reportEvent("PictureCleanup_Scanning_Show")
        AppThreadPoolExecutor.loadSimilarImage()
        AppThreadPoolExecutor.loadImageCache()
        CleanUtils.getInstance().createFileDir()
        // After scanDuration, releases the zip callback from its wait loop.
        BaseApp.postDelayed({
            delayDone = true
        }, scanDuration)


        timer = Timer()
        startProgressTimer()

        // zip calls the function once, after all four sources have emitted, with t1 to t4 in
        // source order: screenshots, dim files, thumbs, galleries.
        Observable.zip(
            getScreenshotObservable(),
            getDimObservable(),
            getThumbObservable(),
            getGalleryObservable(),
            Function4<ArrayList<File>, ArrayList<File>, ArrayList<File>, ArrayList<ImageCleanGallery>, String> { t1, t2, t3, t4 ->

                // Keep the scan screen up for at least the minimum scan duration
                while (!delayDone) {}
                // Called after the minimum delay and before ImageCleanFileCache and SimilarData
                // are read, the caches tied to the loads initData started.
                AppThreadPoolExecutor.awaitLoads()
                runOnUiThread {
                    val tvProgress = findViewById<TextView>(R.id.tvProgress)
                    tvProgress!!.text = "100"
                }

                val data = ImageCleanFileData()
                data.similarFiles = t1
                data.duplicateFiles = ImageCleanFileCache.cleanFiles
                data.similarFileGroups = SimilarData.loadSimilarData()
                data.duplicateFileGroups = ImageCleanFileCache.similarGroups
                data.galleries = t4
                data.blurFiles = t2
                data.screenshotFiles = t3
                // Also persists the formatted size text; the raw byte count is passed on to the
                // next screen.
                val totalSize = saveTotalSize(data)
                // Stored even when back was pressed.
                IntentModel.imageCleanData = data

                if (!backPressed) {
                    runOnUiThread {
                        // The animator repeats without end, so it is cancelled explicitly on the
                        // UI thread before leaving.
                        animator.cancel()
                    }
                    startActivity(Intent(this, ImageCleanMainActivity::class.java).also {
                        it.putExtra("intent_param_total_size_cache", totalSize)
                    })
                    finish()
                }

                ""
            }).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ScanResultObserver())

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Set after super.onBackPressed, so the pending scan result no longer navigates.
        backPressed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // The timer thread is not bound to the lifecycle, so it is cancelled here; the Rx chains
        // are released through bindToLifecycle.
        timer?.cancel()
    }

    companion object {
        /**
         * Example: if formatSize gives size 12.345 and unit MB, the stored text is 12.3MB; a size
         * of 0.0 removes the key instead of storing zero text.
         */
        fun saveTotalSize(data: ImageCleanFileData): Long {
            val totalSize = computeTotalSize(data)
            StorageUtil.formatSize(totalSize).apply {
                val decri = "${String.format(Locale.ENGLISH, "%.1f", size)}$unit"
                if (size == 0.0) {
                    SPHelper.getInstance().remove("image_clean_decri_mainactivity")
                } else {
                    SPHelper.getInstance().putString("image_clean_decri_mainactivity", decri)
                }
            }
            return totalSize
        }

        /**
         * Adds the byte sizes of the four file lists and both group maps; galleries are not
         * counted.
         */
        fun computeTotalSize(data: ImageCleanFileData): Long {
            var total = 0L
            total += CleanUtils.getInstance().sumListSizes(data.blurFiles)
            total += CleanUtils.getInstance().sumListSizes(data.duplicateFiles)
            total += sumCacheSize(data.duplicateFileGroups)
            total += CleanUtils.getInstance().sumListSizes(data.similarFiles)
            total += sumCacheSize(data.similarFileGroups)
            total += CleanUtils.getInstance().sumListSizes(data.screenshotFiles)

            return total
        }

        /**
         * Sums every path in every group, so a path listed in two groups counts twice; an empty
         * map yields 0.
         */
        fun sumCacheSize(data: HashMap<String, ArrayList<String>>): Long {
            var total = 0L
            for (paths in data.values) {
                paths.forEach {
                    total += CleanUtils.getInstance().getPathFileSize(it)
                }
            }

            return total
        }
    }
}
