/*
 * Runs the phone-boost cleaning screen: it kills the background apps handed over in the Intent,
 * plays progress and rocket animations, saves when each app was boosted, then opens
 * AccelerateDetailActivity and may show an interstitial ad. initListeners zips two Rx sources: one
 * that kills the apps and starts the per-app progress timer, and one that waits on an IO thread
 * until that timer reports completion. The keepRunning flag pauses both while the
 * back-confirmation dialog is open. isCleaningFinished is shared between the timer and the wait
 * loop, and cleanDisposable is shared with onDestroy so teardown can stop the wait.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.syvitia.android.ad.AdUtils
import com.syvitia.android.ad.ServerApi
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.killBackgroundApp
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_accelerate_cleaning.*

import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class AccelerateCleaningActivity : BaseActivity() {

    companion object {
        /**
         * Preference key under which saveAccelerateInfo stores the JSON list of every boosted app
         * and its timestamp.
         */
        private const val KEY_CURRENT_ACCELERATE_PACKAGE_NAME = "current_accelerate_package_name_list"
    }

    private var confirmDialog: CommonDialog? = null
    @Volatile
    private var isCleaningFinished: Boolean = false
    /**
     * Becomes true just before this screen hands off to the detail screen, so the pause that
     * navigation causes is not reported as an ad interruption.
     */
    private var isInsertAdShow = false
    private var cleanResult: Pair<Int, String>? = null
    private lateinit var killList: ArrayList<AccelerateScanAndListActivity.AppInfoDataIntent>
    private var from = -1

    private val handler = Handler()
    /**
     * Whole progress run in milliseconds, shared evenly among the apps in killList by runProgress.
     */
    private val totalTime = TimeUnit.MILLISECONDS.toMillis(3000L)
    private var timer = Timer()
    private var timer2 = Timer()
    /**
     * Set to false while the back-confirmation dialog is open, which pauses the progress ticks and
     * holds the wait loop.
     */
    @Volatile
    private var keepRunning = true
    /**
     * Holds the zip subscription; the wait loop ends once this is disposed, which onDestroy does.
     */
    @Volatile
    private var cleanDisposable: Disposable? = null
    private val lineAnimators = ArrayList<ObjectAnimator>()
    /**
     * One-based position in killList of the app the progress text is currently showing.
     */
    private var currentAccelerateIndex = 1
    /**
     * Insertion-ordered, so the saved JSON keeps the order apps were first added; re-boosting an
     * app only refreshes its timestamp.
     */
    private val appInfoMap: MutableMap<String, AccelerateScanAndListActivity.AppAccelerateInfo> = LinkedHashMap()
    override fun initData(savedInstanceState: Bundle?) {
        saveRamValue()
        ADHelper.placement = "place_accelerate"
        ServerApi.adActivityStartReport(this, 100644655)
        Log.i(className, "initView开始")

        // Confirm leaves the screen mid-clean; cancel sets keepRunning back to true so progress
        // resumes.
        confirmDialog = CommonDialog(
            getString(R.string.InterruptAccelerateCheckContent),
            getString(R.string.InterruptAccelerate),
            getString(R.string.permission_cancel),
            CommonDialog.ConfirmListener {
                finish()
            }, CommonDialog.CancleListener {
                keepRunning = true
            })
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.Home_ScanResult_PhoneBoost)
        try {
            // Animation setup errors are only logged, so the cleaning flow in initListeners still
            // runs.
            animateLines()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun initViews() {
    }

    /**
     * While the dialog is already showing, a second back press does nothing; otherwise progress is
     * paused until the user answers.
     */
    override fun onBackPressed() {

        if (confirmDialog!!.isShowing()) return
        if (!isFinishing) {
            confirmDialog!!.showDialog(getDialogFragmentManager(), className)
        }
        keepRunning = false
    }

    /**
     * Disposing the subscription also lets the IO wait loop exit, since it checks isDisposed;
     * cancelling the infinite line animators stops their repeats.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        timer2.cancel()
        cleanDisposable?.dispose()
        lineAnimators.forEach { it.cancel() }
    }

    /**
     * Pauses that happen before a hand-off to the detail screen are reported as the interstitial
     * never arriving.
     */
    override fun onPause() {
        super.onPause()
        if (!isInsertAdShow) {
            reportEvent("PhoneBoost_InsertAD_NoArrivals")
            ServerApi.adInterruptReq(this, 100644655)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()

    }

    override fun getLayoutId2(): Int {

        return R.layout.activity_accelerate_cleaning
    }

    override fun initListeners() {
        from = intent.getIntExtra("extra_from", -1)
        when (from) {
            0 -> reportEvent("PhoneBoost_Cleaning1_Show")
            2 -> reportEvent("Notificationbar_PhoneBoost_Cleaning1_Show")
            3 -> reportEvent("Notification_PhoneBoost_Cleaning1_Show")
        }
        reportEvent("Sum_PhoneBoost_Cleaning1_Show")
        // The serializable list of apps to kill chosen on the previous screen.
        killList =
                intent.getSerializableExtra("intent_param_needkill_packagenames") as ArrayList<AccelerateScanAndListActivity.AppInfoDataIntent>
        AccelerateScanAndListActivity.getAppInfoMap(appInfoMap)

        // This guard also keeps runProgress from dividing totalTime by zero.
        if (killList.size == 0) {
            openDetailAndFinish()
            return
        }
        // zip fires only after both sources emit, so the rocket and hand-off wait for the kills
        // and for the timer to reach the last app.
        Observable.zip(createCleanObservable(), createWaitObservable(),
                BiFunction<Pair<Int, String>, String, String> { pair, _ ->
                    cleanResult = pair
                    Log.i(className, "合并动作结束")
                    saveAccelerateInfo(killList)
                    animateRocket()
                    // The 1000 ms delay lets the 500 ms rocket animation finish before the detail
                    // screen opens.
                    handler.postDelayed({
                        Log.i(className, "跳转")
                        onCleanFinished(pair)
                    }, 1000)

                    ""
                }).subscribe(object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
                cleanDisposable = d
            }

            override fun onNext(t: String) {
            }

            override fun onComplete() {
            }

            // An error from either source skips the result and opens the detail screen in mode 0.
            override fun onError(e: Throwable) {
                //默认加速
                openDetailAndFinish()
            }
        })
    }

    override fun initCustomData() {
    }

    /**
     * Kills run on an IO thread and the result is delivered on the main thread to the zip
     * function.
     */
    private fun createCleanObservable(): Observable<Pair<Int, String>> {
        return Observable.create<Pair<Int, String>> { emitter ->
            val beforeSize = DeviceUtils.getAvailRamGb(this)
            Log.i(className, "常规清理，进程数量为:" + killList.size)
            Log.i(className, "剩下的内存:" + beforeSize)

              killList.forEach {
                killBackgroundApp(this, it.packageName)
            }
            val afterSize = DeviceUtils.getAvailRamGb(this)
            Log.i(className, "清理后剩下的内存:" + afterSize)
            // The GB gain is turned into MB before display formatting; for example 1.5 GB free
            // before and 1.8 GB after gives 0.3 × 1024 = 307.
            val cleanMemory = CleanUtils.getInstance().getDisplayCleanCount(((afterSize - beforeSize) * 1024).toInt())
            val percentage = CleanUtils.getInstance().formatRamPercent(false, true)
            // The timer starts only after the kills, so the per-app progress text is shown after
            // the apps have already been killed.
            runProgress(cleanMemory, percentage.toFloat())
            emitter.onNext(Pair(cleanMemory, percentage))
            emitter.onComplete()
        }
                // 执行清理操作
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Busy-waits on an IO thread until the timer sets isCleaningFinished while not paused, or
     * until the subscription is disposed.
     */
    private fun createWaitObservable(): Observable<String> {
        return Observable.just("").observeOn(Schedulers.io())
                .doOnNext {
                    // 等待清理完成
                    while ((!keepRunning || !isCleaningFinished) && cleanDisposable?.isDisposed != true) {
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
    }
/**
 * Gives each child line an endless downward slide, and each later child is 100 ms faster.
 */
private fun animateLines(){
    val count = vgAnimation.childCount -1

    for (i in 0..count){
        val view = vgAnimation?.getChildAt(i)
        view?.let {
            val objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0F,500F)
            // Child 0 takes 1000 ms, child 3 takes 700 ms.
            objectAnimator.duration = 1000 - i * 100L

            objectAnimator.repeatCount = -1
            lineAnimators.add(objectAnimator)
            objectAnimator.start()
        }
    }
}
    /**
     * Moves the rocket 1500 px up in 500 ms, within the 1000 ms delay before the hand-off.
     */
    private fun animateRocket(){
        val animator = ObjectAnimator.ofFloat(img_rocket, "translationY", 0F,-1500F)
        animator.duration = 500
        animator.start()
    }

    /**
     * Reports the show attempt, then logs why an ad may be missing: loading failed, or still
     * loading.
     */
    private fun reportInsertAd() {
        ServerApi.adShowReport(this, 100644655)
        if (AdUtils.getInstance().isAdLoadedFail(100644655)) {
            reportEvent("PhoneBoost_InsertAD_NoMatch")
        } else if (AdUtils.getInstance().isAdLoading(100644655)) {
            reportEvent("PhoneBoost_InsertAD_Toolatetoshow")
        }
    }

    /**
     * Steps through killList on a fixed-rate Timer and marks cleaning finished once the last app
     * has been shown.
     */
    @SuppressLint("StringFormatMatches")
    private fun runProgress(cleanMemory: Int, settle: Float) {

        val total = killList.size
        // For example 3000 ms over 4 apps gives a 750 ms period, so ticks at 0, 750, 1500 and 2250
        // ms show 1/4 to 4/4.
        val period = totalTime / total
        timer.schedule(object : TimerTask() {

            @SuppressLint("StringFormatMatches")
            override fun run() {
                // Paused ticks are skipped rather than queued, so progress only continues after
                // keepRunning is true again.
                if (keepRunning) {
                    runOnUiThread {
                        tvAccelerateStatus.text = getString(R.string.PhoneBoost_Result_Content1, killList[currentAccelerateIndex - 1].appName)
                        tvNum.text = "$currentAccelerateIndex/$total"
                        LogUtil.logInfo(className, "this为:" + this@AccelerateCleaningActivity + ",currentAccelerateIndex的值为" + currentAccelerateIndex)

                        // The index stops at total, so later ticks keep showing the last app and
                        // keep re-setting the flag.
                        when {
                            currentAccelerateIndex == total -> isCleaningFinished = true
                            currentAccelerateIndex < total -> currentAccelerateIndex++
                        }
                    }
                }
            }
        }, 0, period)

    }

    /**
     * Entries with empty package names are skipped; the whole map, including apps loaded earlier,
     * is written back, and storage errors are only logged.
     */
    private fun saveAccelerateInfo(needKillList: ArrayList<AccelerateScanAndListActivity.AppInfoDataIntent>) {
        needKillList.forEach {
            if (!TextUtils.isEmpty(it.packageName)) {
                appInfoMap[it.packageName] = AccelerateScanAndListActivity.AppAccelerateInfo(it.packageName, System.currentTimeMillis())
            }
        }
        val appInfoList = arrayListOf<AccelerateScanAndListActivity.AppAccelerateInfo>()
        appInfoMap.forEach(action = {
            appInfoList.add(it.value)
        })
        try {
            SPHelper.getInstance().putString(KEY_CURRENT_ACCELERATE_PACKAGE_NAME, Gson().toJson(appInfoList))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * The flag is set before navigation so onPause does not report an interruption.
     */
    private fun onCleanFinished(result: Pair<Int, String>) {
        isInsertAdShow = true
        reportInsertAd()

        openDetail(result)
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }

    /**
     * Mode 1 passes the memory gain and the app count.
     */
    private fun openDetail(result: Pair<Int, String>) {
        startActivity(Intent(this, AccelerateDetailActivity::class.java).apply {
            putExtra("intent_param_mode", 1)
            putExtra("intent_param_amount_ram", result.first)
            putExtra("intent_param_amount_app", killList.size)
            putExtra("extra_from", from)
        })
        finish()
    }

    private fun saveRamValue() {
        SPHelper.getInstance().putInt("save_ram_value", 0)
        val now = CleanUtils.getInstance().getCachePercentRounded(false)
        val r = Random()
        // Above 70 the factor is 5–9 %, otherwise 1–4 %; for example 80 × 7 % = 5.6, which is
        // stored as 5.
        val nub = if (now > 70) r.nextInt(5) + 5 else r.nextInt(4) + 1
        SPHelper.getInstance().putInt("save_ram_value", (now * (nub / 100f)).toInt())
    }

    /**
     * 打开详情界面并退出
     */
    private fun openDetailAndFinish() {
        // Mode 0 carries no amounts; it is used for the empty list and for errors.
        finish()
        startActivity(Intent(this, AccelerateDetailActivity::class.java).apply {
            putExtra("intent_param_mode", 0)
            putExtra("extra_from", from)
        })
        isInsertAdShow = true
        reportInsertAd()
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
            AdUtils.getInstance().showInterstitialAd(100644655)
        }
    }
}
