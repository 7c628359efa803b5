/*
 * Runs the battery-saver scan screen: a timer fills a progress bar over about three seconds while
 * a background task builds the list of apps to offer. That list holds black-listed installed apps
 * plus installed apps used in the last four hours that are not white-listed. The task posts each
 * package name to the main-thread handler so the scan view shows it, then spins until the bar is
 * full before handing the list to the main thread. There the list is shown in a three-column grid
 * whose checked state lives in checkedMap, and the checked apps are passed to
 * BatteryOptimizingActivity. The timer, the wait loop and the back-button dialog coordinate
 * through the volatile flags progress, scanning and animateComplete.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.battery

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belmenix.android.keepclean.ui.view.recylerview.CommonAnimator
import com.brinero.phone.Action
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.command.CloseALLAccelerate
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants
import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.PhoneStatusManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getBatteryLowAlarmThreshold
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getRecentlyUsedPackagesFourHours
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isImportantCleanWhiteApp
import com.torteren.cleaner.phonebooster.master.cleaner.utils.reportFunctionEvent
import com.torteren.cleaner.phonebooster.master.cleaner.widget.BatteryScanView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class BatteryScanAndListActivity : BaseActivity() {

    /**
     * Main-looper handler fed by the scan task; each message carries a "package" string in its
     * data bundle, which becomes the scan view's current path text.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(m: Message) {
            val p = m.data
            if (p != null && ObjectUtils.isNotEmpty(p["package"])) {
                val scanView = findViewById<BatteryScanView>(R.id.vgCpuScan)
                scanView?.setScanPath(p["package"].toString())
            }
        }
    }

    private var confirmDialog: CommonDialog? = null
    private lateinit var adapter: AppsAdapter
    /**
     * Converting milliseconds to milliseconds leaves 3000 unchanged; divided by 100 it gives the
     * 30 ms timer period, so 100 ticks fill the bar in about 3 s.
     */
    private val animateDurationMs = TimeUnit.MILLISECONDS.toMillis(3000)

    /**
     * Set by the timer thread once progress has reached 100, or by the scan task when it skips to
     * the detail screen; the wait loop and onBackPressed read it.
     */
    @Volatile
    private var animateComplete = false

    /**
     * Runs from 0 to 100 and is incremented only on the Timer thread.
     */
    private var progress = 0
    private var temperature = 0
    private var timer = Timer()

    /**
     * False while the interrupt dialog is up: the timer stops advancing and the wait loop cannot
     * finish until Cancel sets it back to true.
     */
    @Volatile
    private var scanning = true

    /**
     * Assigned in onSubscribe; the wait loop polls isDisposed, so disposal in onDestroy lets that
     * loop end.
     */
    @Volatile
    private var scanDisposable: Disposable? = null

    private var scanStep = 1

    /**
     * Package name to checked state, filled in showScanResult; the adapter, the sort and the
     * selection count all read it.
     */
    private val checkedMap = HashMap<String, Boolean>()
    /**
     * Shared with the adapter, so filling it in onNext is what populates the grid.
     */
    private val dataList = ArrayList<AppInfoDataSource>()

    /**
     * Binds one grid cell per app: its name, its icon and a choose toggle backed by checkedMap.
     */
    private inner class AppsAdapter(data: List<AppInfoDataSource>) :
        BaseQuickAdapter<AppInfoDataSource, BaseViewHolder>(
            R.layout.item_battery_app, data
        ) {
        override fun convert(holder: BaseViewHolder, b: AppInfoDataSource?) {
            try {
                if (TextUtils.isEmpty(b?.packageName)) {
                    return
                }
                holder.setText(R.id.tv_name, b?.appName)
                holder.setImageDrawable(
                    R.id.iv_thumb,
                    AppInstallReceiver.getAppIcon(b?.packageName)
                )
                val list = Constants.HOT_SOCIAL.toList()
                var ivChoose = holder.getView<ImageView>(R.id.iv_choose);
                if (list.contains(b!!.packageName)) {
                    ivChoose?.setImageResource(R.drawable.ic_un_choose);
                }

                // A package missing from checkedMap makes this !! throw; the empty catch then
                // leaves the cell with only name and icon bound.
                val isChecked = checkedMap.get(b.packageName)
                if (isChecked!!) {
                    ivChoose?.setImageResource(R.drawable.ic_choose)
                } else {
                    ivChoose?.setImageResource(R.drawable.ic_un_choose)
                }

                // Toggles the map entry, recounts the selection, then rebinds only this cell.
                ivChoose?.setOnClickListener {
                    if (checkedMap.get(b.packageName)!!) {
                        checkedMap[b.packageName!!] = false;
                    } else {
                        checkedMap[b.packageName!!] = true;
                    }
                    refreshSelectionState();
                    notifyItemChanged(holder.adapterPosition)
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Serializable holder handed to the optimizing screen through IntentModel; both fields may be
     * null.
     */
    class AppInfoDataSource : Serializable {
        var appName: String? = null
        var packageName: String? = null
    }

    @SuppressLint("StringFormatMatches")
    private fun showScanResult() {
        reportEvent("Battry_ScanningResult_Show")
        for (data in dataList) {
            val packageName: String =
                data.packageName ?: continue
            if (!packageName.isEmpty()) {
                checkedMap[packageName] = true
            }
        }
        val hotSocial = Constants.HOT_SOCIAL.toList()

        // 黑名单
        val batterySaveListModel =
            SPHelper.getInstance()
                .getObject("battery_save_black_list", BatterySaveListModel::class.java)
        // Only values of existing keys are replaced while iterating, which does not structurally
        // modify the HashMap.
        for ((key, _) in checkedMap) {

            if (hotSocial.contains(key) || isImportantCleanWhiteApp(this, key)) {
                checkedMap[key] = false
            }
            batterySaveListModel?.let {
                if (it.data != null && !it.data.isEmpty() && it.data.contains(key)) {
                    checkedMap[key] = true
                }
            }
        }
        // Checked apps come first; sortWith is stable, so order within each group is kept, e.g. [A
        // off, B on, C on] becomes [B, C, A].
        dataList.sortWith { o1, o2 ->
            val isChecked1 = checkedMap[o1.packageName] as Boolean
            val isChecked2 = checkedMap[o2.packageName] as Boolean
            if (isChecked1 == isChecked2) {
                0
            } else if (isChecked1 && !isChecked2) {
                -1
            } else {
                1
            }
        }
        val foundAmountTV = findViewById<TextView>(R.id.tv_found_amount)
        foundAmountTV?.text = getString(R.string.PowerSaving_Found_Amount, dataList.size)
        refreshSelectionState()
        animateAppList()
    }

    /**
     * Installs the list's layout animation, rebinds everything and starts the animation, then
     * requests focus on the header row after 200 ms.
     */
    private fun animateAppList() {
        val controller =
            AnimationUtils.loadLayoutAnimation(
                applicationContext, com.brinero.phone.R.anim.layout_anim_battery_list
            )
        val appList = findViewById<RecyclerView>(R.id.rvApps)
        appList?.layoutAnimation = controller
        findViewById<RecyclerView>(R.id.rvApps)?.adapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.rvApps)?.scheduleLayoutAnimation()
        val foundAmount = findViewById<RelativeLayout>(R.id.rl_found_amount)
        foundAmount?.postDelayed(
            {
                findViewById<RelativeLayout>(R.id.rl_found_amount)?.requestFocus()
            }, 200
        )
    }

    /**
     * Builds a fresh list from every app AppInstallReceiver reports; the local name hides the
     * dataList field.
     */
    private fun loadAppList(): MutableList<AppInfoDataSource> {
        val dataList = ArrayList<AppInfoDataSource>()
        val apps = AppInstallReceiver.getAllApps()
        for (app in apps) {
            val info = AppInfoDataSource()
            info.packageName = app.packageName
            info.appName = app.appName
            dataList.add(info)
        }
        return dataList
    }

    /**
     * Each 30 ms tick does nothing while paused. Below 100 it increments progress and posts the
     * new value to the scan view. The first tick that finds 100 sets animateComplete, so
     * completion lands one period after the bar fills.
     */
    private fun startProgressTimer() {
        timer.schedule(object : TimerTask() {
            @SuppressLint("StringFormatMatches")
            override fun run() {
                if (!scanning) {
                    return;
                }
                if (!animateComplete && progress == 100) {
                    LogUtil.logInfo(className, "animateComplete为true")

                    animateComplete = true
                } else if (progress < 100) {
                    progress++
                    runOnUiThread {
                        val batteryScanView = findViewById<BatteryScanView>(R.id.vgCpuScan)
                        batteryScanView?.updateProgress(progress.toFloat())
                    }
                }

            }
        }, 0, animateDurationMs / 100
        )
    }

    /**
     * Picks the background from the value passed in: at or below the low-battery alarm threshold
     * gives c1, up to 50 gives c2, and anything higher gives c6. For example, 30 with a threshold
     * of 15 gives c2.
     */
    private fun applyStatusColor(data: Int) {
        val color = if (data <= getBatteryLowAlarmThreshold()) {
            R.color.c1
        } else if (data <= 50) {
            R.color.c2
        } else {
            R.color.c6
        }
        rootLayout.setBackgroundColor(
            resources.getColor(color)
        )
        titleBarView.setBackgroundColorResource(resources.getColor(color))
        findViewById<LinearLayout>(R.id.vgStatus)
            .setBackground(resources.getDrawable(color))
    }

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    private fun refreshSelectionState() {
        var checkedNum = 0
        var checkedAll = false
        for (set in this.checkedMap) {
            if ((set.value as Boolean)) {
                checkedNum++
            }
        }
        if (checkedNum == 0) {
            findViewById<Button>(R.id.btnAccelerate)
                .setBackground(resources.getDrawable(R.drawable.bg_button_unable_clean))
            findViewById<Button>(R.id.btnAccelerate).isClickable = false;
            checkedAll = false;
        } else {
            findViewById<Button>(R.id.btnAccelerate)
                .setBackground(resources.getDrawable(R.drawable.bg_button_clean))
            findViewById<Button>(R.id.btnAccelerate).isClickable = true;
            checkedAll = true;
            if (checkedNum != dataList.size) {
                checkedAll = false
            }
        }
        findViewById<CheckBox>(R.id.cb_choose).isChecked = checkedAll
    }

    /**
     * Paints the scan phase blue and builds the interrupt dialog: confirming finishes the screen,
     * cancelling resumes scanning. It then binds the adapter to dataList and starts the progress
     * timer.
     */
    override fun initData(savedInstanceState: Bundle?) {
        reportEvent("Battry_Scanning_Show");
        reportInsertAdStatus();


        rootLayout?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.color_main_blue
            )
        )
        titleBarView?.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.color_main_blue
            )
        )

        confirmDialog = CommonDialog(
            getString(R.string.InterruptScanCheckContent),
            getString(R.string.InterruptScan),
            getString(R.string.Cancel),
            CommonDialog.ConfirmListener { finish() },
            CommonDialog.CancleListener {
                scanning = true
            })
        titleBarView?.setSubPageTitle(R.string.battery_scan)

        adapter = AppsAdapter(dataList)

        findViewById<RecyclerView>(R.id.rvApps)?.adapter = adapter
        findViewById<RecyclerView>(R.id.rvApps)?.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvApps)?.itemAnimator =
            CommonAnimator()
        startProgressTimer()
    }

    /**
     * Back leaves directly if the dialog is already showing or the scan animation is done.
     * Otherwise it shows the dialog and pauses the timer and wait loop.
     */
    override fun onBackPressed() {
        if (confirmDialog != null && confirmDialog!!.isShowing()
            || animateComplete
        ) {
            super.onBackPressed()
        } else {
            if (!isFinishing) {
                confirmDialog?.showDialog(getDialogFragmentManager(), className)
            }
            scanning = false;
        }
    }

    /**
     * Stops the progress timer and disposes the scan so its background wait loop can exit.
     */
    override fun onDestroy() {
        timer.cancel()
        scanDisposable?.dispose()
        super.onDestroy()
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_battery_scan_and_list
    }

    override fun initListener() {
        Action.setBanner(this)

        findViewById<Button>(R.id.btnAccelerate)
            .setOnClickListener {
                if (CommonUtil.isFastDoubleClick()) return@setOnClickListener
                reportEvent("Battry_ScanningResult_OneClick_Click");
                onAccelerateClick()
            }

        findViewById<RelativeLayout>(R.id.rl_found_amount)
            ?.setOnClickListener {
                if (CommonUtil.isFastDoubleClick()) {
                    return@setOnClickListener
                }
                // The new state is the inverse of the select-all box and is written for every
                // listed package.
                val isChecked = findViewById<CheckBox>(R.id.cb_choose)?.isChecked != true
                for (data in dataList) {
                    checkedMap[data.packageName!!] = isChecked
                }
                adapter.notifyDataSetChanged()
                findViewById<CheckBox>(R.id.cb_choose)?.isChecked = isChecked
                refreshSelectionState()
            }
        // Any CloseALLAccelerate event on RxBus closes this screen; the subscription is tied to
        // the lifecycle and errors are ignored.
        RxBus.getDefault().toFlowable(CloseALLAccelerate::class.java).compose(
            bindToLifecycle()
        ).subscribe(Consumer {
            finish()
        }, Consumer<Throwable> { })
    }

    override fun initViews() {

    }

    override fun initListeners() {
        reportFunctionEvent("batteryDoctor_result")


        LogUtil.logInfo(className, "100000调用")
        // The chargeState value is shown in tvCpuTemp and later passed as a string through the
        // Pair to applyStatusColor.
        temperature = PhoneStatusManager.chargeState
        findViewById<TextView>(R.id.tvCpuTemp)?.text = temperature.toString()
        dataList.clear()
        if (SPHelper.getInstance()
                .getBoolean("is_first_to_battery", true)
        ) {
            SPHelper.getInstance()
                .putBoolean("is_first_to_battery", false)
        }
        // Runs on an io thread: it posts the package names for display and builds the result list,
        // and may skip straight to the detail screen.
        Observable.create(
            ObservableOnSubscribe<Pair<ArrayList<AppInfoDataSource>, String>> { subscriber ->
                LogUtil.logInfo(className, "00调用")

                val result = ArrayList<AppInfoDataSource>()
                val appMap = HashMap<String, AppInfoDataSource>()
                // Each posted name is delayed 100 ms more than the previous one, so the third name
                // appears at 300 ms.
                var delay = 100L

                val list = loadAppList()

                // 黑名单
                val batterySaveBlackListModel =
                    SPHelper.getInstance()
                        .getObject(
                            "battery_save_black_list",
                            BatterySaveListModel::class.java
                        )

                // Every installed app is posted for display and indexed by package; black-listed
                // ones go into the result first.
                for (info in list) {

                    val pkg = info.packageName ?: continue

                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putString("package", pkg)
                    msg.data = bundle
                    handler.sendMessageDelayed(msg, delay)
                    delay += 100
                    appMap[pkg] = info

                    if (batterySaveBlackListModel != null) {
                        if (batterySaveBlackListModel.data != null && !batterySaveBlackListModel.data.isEmpty()) {
                            if (batterySaveBlackListModel.data.contains(pkg)) {
                                result.add(info);
                            }
                        }
                    }
                }
                LogUtil.logInfo(className, "11222调用")

                // 前台应用
                val packages = getRecentlyUsedPackagesFourHours(this)
                LogUtil.logInfo(className, "22222调用")

                // Despite its name, this local holds the white-list model and hides the adapter
                // field inside this block.
                val adapter =
                    SPHelper.getInstance()
                        .getObject(
                            "battery_save_white_list",
                            BatterySaveListModel::class.java
                        )
                for (pkg in packages) {
                    val msg = Message()
                    val bundle = Bundle()
                    bundle.putString("package", pkg)
                    msg.data = bundle
                    handler.sendMessageDelayed(msg, delay)
                    delay += 100
                    val item = appMap[pkg]
                    if (item != null && ObjectUtils.isNotEmpty(item.packageName) && !result.contains(
                            item
                        )
                    ) {
                        if (adapter != null) {
                            if (adapter.data != null && !adapter.data.isEmpty()) {
                                if (adapter.data.contains(item.packageName)) {
                                    continue
                                }
                            }
                        }
                        result.add(item)
                    }
                }
                val now = System.currentTimeMillis()
                val r = now - SPHelper.getInstance().getLong("clean_bg_app_time", 0L)
                // When nothing was found, or the last clean happened less than HAS_DONE_INTER_TIME
                // ms ago, no item is emitted. Instead the timer stops, the animation counts as
                // done, and the detail screen replaces this one.
                if (result.isEmpty() || r < Constants.HAS_DONE_INTER_TIME) {
                    timer.cancel(); //结束定时器进度
                    animateComplete = true; //报告进度为做完了
                    var intent = Intent(this@BatteryScanAndListActivity, BatteryDetailADActivity::class.java)
                    startActivity(intent);
                    this@BatteryScanAndListActivity.finish();
                } else {
                    LogUtil.logInfo(className, "onNext调用")
                    subscriber.onNext(Pair(result, temperature.toString()))
                }

                subscriber.onComplete()
            })
            .doOnNext { result: Pair<ArrayList<AppInfoDataSource>, String>? ->

                while (true) {
                    // Spins on the io thread until the scan is disposed or the bar has filled
                    // while not paused, so results wait for the animation. A scan that finishes in
                    // 0.5 s keeps spinning about 2.5 s more.
                    if (scanDisposable?.isDisposed == true) {
                        break
                    }
                    if (scanning) {
                        if (animateComplete) {
                            break;
                        }
                    }

                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object :
                Observer<Pair<ArrayList<AppInfoDataSource>, String>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so the wait loop and onDestroy can see or end the scan.
                    scanDisposable = d
                }

                // On the main thread: stops the timer, forces the bar to 100, fills the list,
                // applies the default checks and sort, and then sets the status color.
                override fun onNext(p: Pair<ArrayList<AppInfoDataSource>, String>) {
                    LogUtil.logInfo(className, "获取数据结束")
                    timer.cancel();
                    findViewById<BatteryScanView>(R.id.vgCpuScan)
                        ?.updateProgress(100f)
                    dataList.addAll(p.first)
                    showScanResult();
                    // The second value is the chargeState string, parsed and rounded back to an
                    // int.
                    applyStatusColor(p.second.toFloat().roundToInt())
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {

                }
            })


        ADHelper.preloadAds()
        ADHelper.preloadAds()
    }

    /**
     * Records the battery state, then collects every listed app whose map value is not false and
     * passes them through IntentModel before switching to the optimizing screen.
     */
    private fun onAccelerateClick() {

        AccelerateManager.recordBatteryNow()
        val apps = ArrayList<AppInfoDataSource>()
        for (data in dataList) {
            // Comparing with false means a package missing from the map counts as selected.
            if (checkedMap[data.packageName] == false) {

            } else {
                apps.add(data)
            }
        }

        IntentModel.batteryAppInfos = apps
        startActivity(Intent(this, BatteryOptimizingActivity::class.java))
        finish()
    }

    companion object

}
