/*
 * Runs a timed scan over the app list passed in through IntentModel while stopping those apps'
 * background processes in parallel, then stores a saved-time figure and opens the battery detail
 * screen, showing an interstitial if one is loaded. A Timer ticks on the UI thread through the
 * list and sets optimizeFinished after its last tick. Meanwhile an io-thread loop started in
 * initListeners spins until that flag is set or its subscription is disposed, then hands over to
 * showInterstitialAd2. onDestroy cancels the timer, the wait and the animator so none of them
 * outlives the screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.battery

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.syvitia.android.ad.AdUtils
import com.syvitia.android.ad.ServerApi
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.killBackgroundApp
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class BatteryOptimizingActivity : BaseActivity() {
    private var viewCache: HashMap<Int, View?>? = null
    private var rotationAnimator: ObjectAnimator?= null
    /**
     * Assigned in onSubscribe, read by the spinning loop on an io thread and disposed in
     * onDestroy, hence volatile.
     */
    @Volatile
    private var waitDisposable: Disposable? = null
    private var timer = Timer()
    private val appList = ArrayList<BatteryScanAndListActivity.AppInfoDataSource>()

    /**
     * 1-based position of the app on display; it climbs to appList.size + 1, and that extra value
     * marks the end of the scan.
     */
    private var cleanedCount = 1
    /**
     * The total time is split evenly across the apps: 3000 ms with 4 apps gives a 750 ms timer
     * period, and an empty list uses the whole 3000 ms per tick.
     */
    private val scanDurationMillis = TimeUnit.SECONDS.toMillis(3)

    /**
     * Written by the timer's UI-thread task and polled by the io-thread loop, so it must be
     * volatile for the loop to see the change.
     */
    @Volatile
    private var optimizeFinished = false

    /**
     * Set once the ad step begins, so a pause after that point is not reported as an interrupted
     * ad request.
     */
    private var adShown = false

    override fun getLayoutId2(): Int {
        return R.layout.activity_battery_optimizing
    }

    override fun initData(bundle: Bundle?) {
        ADHelper.placement = "place_battery"
        ServerApi.adActivityStartReport(this, 100644655)
        reportEvent("Battry_Optimizing_Show")
        // The list must be copied before refreshRecentList, because the timer period is derived
        // from appList.size; IntentModel is then cleared so a later screen does not reuse it.
        val apps = IntentModel.batteryAppInfos
        if (apps != null) {
            appList.addAll(apps)
        }
        refreshRecentList()
        IntentModel.batteryAppInfos = null
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.battery_main_optimize)
        getActivity()
    }

    /**
     * A null lookup result is stored but looks the same as a missing key, so such ids are searched
     * again on every call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun refreshRecentList() {
        timer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                runOnUiThread {
                    // With 2 apps, the ticks show 1 and 2, and the third tick finds 3 == size + 1
                    // and sets the flag; later ticks only set it again. An empty list finishes on
                    // the first tick.
                    if (cleanedCount <= appList.size) {
                        (findCachedView(R.id.tvCleanedNum) as TextView).text = "$cleanedCount"
                        // getApplicationIcon throws if the package is gone; the error is only
                        // printed so the count still advances.
                        try {
                            (findCachedView(R.id.ivAppIcon) as ImageView).setImageDrawable(this@BatteryOptimizingActivity.packageManager.getApplicationIcon(appList[cleanedCount - 1].packageName!!))
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                    if (cleanedCount == appList.size + 1) {
                        optimizeFinished = true
                    } else {
                        ++cleanedCount
                    }
                }
            }
        }, 0, scanDurationMillis / if (appList.size != 0) appList.size else 1)
        // One full turn per second, repeated until it is cancelled in finishOptimizing or
        // onDestroy.
        rotationAnimator = ObjectAnimator.ofFloat(findCachedView(R.id.ivAnimCircle) as ImageView, "rotation", 0f, 360f)
        rotationAnimator?.duration = 1000L
        rotationAnimator?.repeatCount = ValueAnimator.INFINITE
        rotationAnimator?.start()
    }

    override fun initViews() {
    }

    override fun initCustomData() {
    }

    override fun initListeners() {
        (findCachedView(R.id.tvTotalNum) as TextView).text = "${appList.size}"

        // doOnNext blocks an io thread until the scan ends or the wait is disposed; only after
        // that does onComplete move to the finish step.
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .doOnNext {
                //任务比扫描慢，则等待扫描结束
                while (!optimizeFinished && waitDisposable?.isDisposed != true) {
                }
            }
            .subscribe(object : Observer<String> {
                override fun onComplete() {
                    showInterstitialAd2()
                }

                override fun onSubscribe(d: Disposable) {
                    waitDisposable = d
                }

                override fun onNext(t: String) {
                }

                // An error still leads to the finish step, so the screen does not stay open.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    showInterstitialAd2()
                }
            })
    }

    /**
     * Stops each listed app's background process on an io thread, alongside the UI scan.
     */
    private fun getActivity() {
        Observable.just("")
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(o: Any) {
                    for (appInfo in appList) {
                        killBackgroundApp(this@BatteryOptimizingActivity, appInfo.packageName!!)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        waitDisposable?.dispose()
        rotationAnimator?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Reports that the screen was left before the ad step started.
        if (!adShown) {
            reportEvent("Battry_InsertAD_NoArrivals")
            ServerApi.adInterruptReq(this, 100644655)
        }
    }

    private fun showInterstitialAd2() {
        // Set before the UI post, so the pause caused by the new screen or the ad is not reported
        // as an interruption.
        adShown = true
        reportInsertAdStatus()
        // The caller runs on an io thread, so navigation and the ad are posted to the UI thread.
        BaseApp.runOnUiThread {
            finishOptimizing()
            if (AdUtils.getInstance().isLoadedAd(100644655)) {
                AdUtils.getInstance().showInterstitialAd(100644655)
            }
        }
    }

    private fun finishOptimizing() {
        // Each app adds 2 to 4 at random, and the stored value multiplies the sum by 60000: draws
        // of 2, 3 and 4 give 9, stored as 540000.
        var hours = 0L
        val random = Random()
        for (i in appList.indices) {
            hours += (2 + random.nextInt(3)).toLong()
        }
        SPHelper.getInstance().putLong("add_save_time", hours * 60000)
        SPHelper.getInstance().putLong("clean_bg_app_time", System.currentTimeMillis())
        val intent = Intent(this, BatteryDetailADActivity::class.java)
        intent.putExtra("intent_param_appnum", appList.size)
        startActivity(intent)
        if (rotationAnimator != null) {
            rotationAnimator?.cancel()
        }
        finish()
    }
}

// Also called by the battery scan screen when its scan ends.
internal fun BaseActivity.reportInsertAdStatus() {
    // After the show report, a failed load and a load still in progress are logged as separate
    // events; an ad that is already loaded triggers neither.
    ServerApi.adShowReport(this, 100644655)
    if (AdUtils.getInstance().isAdLoadedFail(100644655)) {
        reportEvent("Battry_InsertAD_NoMatch")
    } else if (AdUtils.getInstance().isAdLoading(100644655)) {
        reportEvent("Battry_InsertAD_Toolatetoshow")
    }
}
