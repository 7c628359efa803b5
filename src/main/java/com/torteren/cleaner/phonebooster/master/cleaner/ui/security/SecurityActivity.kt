/*
 * Runs a security scan on entry, then shows either a "safe" result panel or a list of risk rows in
 * a RecyclerView. SecurityScanView reports back through onScanFinished. An empty result goes
 * straight to showSafeResult; otherwise the risks are stored and initList builds the adapter. Rows
 * of type 0, 1, 2, 3, 4 or 9 count as risks, and other types are extra rows. Risks leave the list
 * when the user ignores them (a timestamp is saved per type) or when a check finds them gone: in
 * onResume, or when a battery command arrives. After each removal the count is rewritten, and
 * tryShowSafeResult switches to the safe panel once no risk type is left.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.security

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belmenix.android.language.LocalManageUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.SecurityAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder.SecurityViewHolder
import com.torteren.cleaner.phonebooster.master.cleaner.command.BatteryCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.NativeBannerADCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.SafeCheckIgnoreData
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.BatteryReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.SecurityCheckEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.WifiAdmin
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.loadFunctionPromotionList
import com.torteren.cleaner.phonebooster.master.cleaner.utils.sendFeedback
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SecurityActivity : BaseActivity(), SecurityViewHolder.OnTwoClickListener, SecurityScanView.OnScanCallBack,
    OnFeedbackListener {


    private var riskList: ArrayList<Security>? = null
    private var adapter: SecurityAdapter? = null

    /**
     * Records the current day as the last scan day and registers batteryReceiver for
     * battery-change broadcasts. The receiver stays registered until onDestroy, so the two calls
     * must stay paired.
     */
    override fun initData(bundle: Bundle?) {
        ADHelper.preloadAds()


        SPHelper.getInstance().put("last_safetyscan_day", TimeUtil.getCurrentDay())

        reportEvent("Safety_Scanning")

        setDefaultStatusBar()

        titleBarView.setSubPageTitle(R.string.Safety_Detection)


        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(batteryReceiver, filter)


    }

    fun onStartListActivity(view: View) {
        reportEvent("Safety_IgnoreLise_Show")
        openActivity(SecurityIgnoreListActivity::class.java)
    }


    override fun initView() {
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_security
    }

    override fun initCustomData() {


        // Feedback entered in the GradeView goes to submitScore, which reports progress back
        // through this activity's OnFeedbackListener callbacks.
        findViewById<GradeView>(R.id.gradeview)?.mOnGradeListener = object : GradeView.OnGradeListener {
            override fun onFeedbackSubmitted(feedback: String?) {
                submitScore(feedback)
            }
        }

        // 电池信息变化
        RxBus.getInstance().observeSticky(BatteryCommand::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { batteryCommand: BatteryCommand ->
                    findViewById<SecurityScanView>(R.id.scan_view)?.updateBattery(batteryCommand)
                    // Each battery command updates the scan animation first, then may drop the
                    // battery risk row (type 4) if the command reports no risk.
                    handleBatteryCommand(batteryCommand)
                }, { throwable: Throwable? ->
                })


        RxBus.getInstance().observe(NativeBannerADCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({ nativeBannerADCommand: NativeBannerADCommand? ->
                L.log("NativeBannerADCommand")
                if (!mHasLoadADError) {
                    scanFinished
                }

            }, { throwable: Throwable? ->
                L.log("NativeBannerADCommand error >>> " + throwable?.message)
            })
    }


    override fun initListeners() {
        // Loads the promotion list under the "safety_result" key, the same key showSafeResult
        // later uses with setListData.
        loadFunctionPromotionList("safety_result")
        // Passes this activity as the scan callback, so the result arrives in onScanFinished.
        findViewById<SecurityScanView>(R.id.scan_view)?.startScan(this)
    }

    // 反馈上传开始
    override fun onSubmitStart() {
        showClassLoadingDialog()
    }

    // 反馈上传成功
    override fun getActivity() {
        dismissLoadingDialog()
        // The rating view is hidden 500 ms after a successful upload, after the loading dialog is
        // dismissed and while the success toast shows.
        BaseApp.postDelayed({
            findViewById<GradeView>(R.id.gradeview)?.setViewGone()
        }, 500L)
        ToastUtils.showSubmitSuccessToast(this)
    }

    // 反馈上传失败
    override fun refreshRecentList() {
        dismissLoadingDialog()
        ToastUtils.showSubmitFailureToast(this)
    }


    /**
     * Written and read nowhere else in this class.
     */
    private var scanFinished = false

    private var mHasLoadADError = false


    /**
     * Main-looper handler for the delayed colour and animation runnables; onDestroy clears all its
     * pending callbacks.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())


    /**
     * Builds the risk screen: hides the safe panel, turns the bars to the alert colour after 400
     * ms and fills a new adapter.
     */
    private fun initList() {
        ADHelper.placement = "place_security"
        reportEvent("Safety_ScanningResult")

        findViewById<NestedScrollView>(R.id.sc_security_ok)?.visibility = View.GONE
        handler?.postDelayed(Runnable {
            runOnUiThread {
                statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_select_alert))
                titleBarView.setBackgroundColorResource(
                    ContextCompat.getColor(
                        this,
                        R.color.color_select_alert
                    )
                )
            }
        }, 400L)

        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = manager
        adapter = SecurityAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter?.setTwoClickListener(this)

        // Type 8 is added first so it sits at position 0, which is the row tryShowSafeResult
        // removes when the last risk goes.
        adapter?.add(Security(8))
        buildRiskItems()
    }

    /**
     * 构建风险列表
     */
    private fun buildRiskItems() {
        adapter?.add(Security(5))
        // Adds the scanned risks after the type 5 row; if riskList is null, only the non-risk rows
        // appear.
        riskList?.let { adapter?.addAll(it) }

        val wifiAdmin = WifiAdmin(this)
        // Types 6 and 7 are added only when Wi-Fi is on and the current SSID equals the non-empty
        // name cached under "safe_wifi_name".
        if (wifiAdmin.isWifiEnabled) {
            val cacheName = SPHelper.getInstance().getString("safe_wifi_name", null as String?)
            if (!ObjectUtils.isEmpty(cacheName) && cacheName == wifiAdmin.ssid) {
                adapter?.add(Security(6))
                adapter?.add(Security(7))
            }
        }

        if (LocalManageUtil.shouldShowUnit()) {
            findViewById<TextView>(R.id.tv_unit)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_unit)?.visibility = View.GONE
        }

        // Counting runs last so that it sees every row just added.
        updateRiskCount()
    }

    /**
     * 计算风险数量
     */
    private fun updateRiskCount() {
        // Counts only risk-type rows. For example, the rows [8, 5, 0, 2, 9, 6, 7] give 3. The
        // count goes to the on-screen counter, the remote view alert and "count_security". A null
        // or empty list returns early and leaves all three values as they were.
        val list = adapter?.getData() as List<Security>?
        if (list == null || !ObjectUtils.isNotEmpty(list)) {
            return
        }
        var count = 0
        for (security in list) {
            if (isRiskType(security)) {
                count++
            }
        }
        findViewById<TextView>(R.id.tv_count)?.text = count.toString()
        RemoteViewManager.setSecurityAlert(count.toString())
        SPHelper.getInstance().put("count_security", count.toString())

    }

    /**
     * 是否是风险项
     */
    private fun isRiskType(security: Security): Boolean {
        // Types 5 to 8 are left out, so rows of those types never add to the count and never stop
        // the safe result.
        return security.type == 0
                || security.type == 1
                || security.type == 2
                || security.type == 3
                || security.type == 4
                || security.type == 9
    }

    /**
     * 安全结果
     */
    private fun showSafeResult() {
        // The safe-result path stores a risk count of "0", sets the ad placement and paints the
        // bars with colour c6.
        ADHelper.placement = "place_security_result"
        SPHelper.getInstance().put("count_security", "0")

        // When ignored items exist, their count is filled into the recommendation text; otherwise
        // that text is hidden.
        if (SafeCheckIgnoreData.countSecurityItems(this) > 0) {
            findViewById<TextView>(R.id.tv_ignore_list2).text = getString(
                R.string.safety_txt_recommend_risk1,
                SafeCheckIgnoreData.countSecurityItems(this)
            )
        } else {
            findViewById<TextView>(R.id.tv_ignore_list2).visibility = View.GONE
        }
        reportEvent("Safety_ScanningResult_Good")
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.c6))
        titleBarView.setBackgroundColorResource(ContextCompat.getColor(this, R.color.c6))
        findViewById<NestedScrollView>(R.id.sc_security_ok)?.visibility = View.VISIBLE
        // Alpha is set to 0 at once so the panel stays invisible until the delayed animation
        // starts.
        findViewById<LinearLayout>(R.id.vgResult)?.alpha = 0f
        handler?.postDelayed(Runnable {
            runOnUiThread {
                val alpha = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.vgResult), "alpha", 0f, 1f)
                // The panel starts half a screen height below its place and slides to 0 while
                // fading in over 1000 ms. On a 2000 px screen it starts 1000 px lower. The
                // animation begins 500 ms after the panel is shown.
                val translationY = ObjectAnimator.ofFloat(
                    findViewById<LinearLayout>(R.id.vgResult),
                    "translationY",
                    DeviceUtils.getScreenHeight(this).toFloat() / 2,
                    0f
                )
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(*arrayOf<Animator?>(alpha, translationY))
                animatorSet.setDuration(1000)
                animatorSet.start()
            }
        }, 500L)
        findViewById<GradeView>(R.id.gradeview)?.updateVisibility(false)
        // This callback is posted through BaseApp rather than the local handler, so onDestroy does
        // not cancel it; the isFinishing check skips it once the activity is closing.
        BaseApp.postDelayed({
            if (!isFinishing) {
                findViewById<FunctionPromotionView>(R.id.functionpromotionview)?.setListData("safety_result", this)
            }
        }, 800L)
    }

    /**
     * The full scan result is reported as an event before the branch. A null or empty list means
     * no risks; otherwise the list is kept for buildRiskItems.
     */
    override fun onScanFinished(securities: ArrayList<Security>?) {
        val event = SecurityCheckEvent(securities)
        UpEventUtil.reportEvent(event)
        if (ObjectUtils.isEmpty(securities)) {
            //无风险
            showSafeResult()
        } else {
            riskList = securities
            initList()
        }
    }

    /**
     * Set when the user starts the auto-start repair (type 0). The next onResume handles it once
     * and then clears it.
     */
    private var autoRestoreRequested = false

    override fun onResume() {
        super.onResume()
        // 检测USB调试状态的变化
        if (!DeviceUtils.isAdbEnabled()) {
            removeRiskByType(2)
        }

        //自启恢复
        if (autoRestoreRequested) {
            // On return from the auto-start guide, the floating guide is dismissed and a check
            // dialog is shown. Its positive answer removes the type 0 risk.
            FloatWindow.dismissGuideFloatView(this)
            requestLocationPermission()
            autoRestoreRequested = false
        }

        //应用安装来源
        if (countNonStoreApps() <= 0) {
            removeRiskByType(9)
        }


    }

    /**
     * Only reports when the first listed permission is coarse location.
     */
    override fun onPermissionDenied(requestCode: Int, grantPermissions: MutableList<String>) {
        if (grantPermissions[0] == Manifest.permission.ACCESS_COARSE_LOCATION) {
            reportLocationPermission()
        }
    }

    override fun onRepair(security: Security?) {
        // Types 1 and 3, and any other type, have no repair action here. Type 0 and 2 rows are not
        // removed directly: they go only when a later check in onResume confirms the change. Type
        // 9 opens the list of risky apps.
        when (security?.type) {
            0 -> {
                reportEvent("Safety_Auto_Restore_Click")
                autoRestoreRequested = true
                CleanPermissionHelper.openAutoStartGuide(this)
            }

            1 -> {}
            2 -> {
                reportEvent("Safety_USB_Restore_Click")
                PermissionsHelper.openDevelopmentSettings(this)
            }

            3 -> {}
            9 -> {
                reportEvent("Safety_Appfrom_Restore_Click")
                val intent = Intent(this, SecurityRiskListActivity::class.java)
                startActivity(intent)
            }
        }
    }


    /**
     * 上报粗略位置权限
     */
    private fun reportLocationPermission() {
        // Sends "Y" or "N" depending on whether coarse location is currently granted.
        UpEventUtil.onValueEvent(
            "permission_imprecise_location",
            if (hasCoarseLocationPermission()) "Y" else "N"
        )
    }

    private fun hasCoarseLocationPermission() = PermissionsHelper.hasPermissions(
        this,
        *arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
    )

    private fun requestLocationPermission() {
        CleanPermissionHelper.showAutoStartCheckDialog(this, object : CleanPermissionHelper.OnUserCheckCallback {
            override fun onResult(prompt: Boolean) {
                if (prompt) {
                    reportEvent("Safety_Auto_Opened")
                    removeRiskByType(0)
                }
            }

            override fun onDismissed() {
            }
        })
    }

    /**
     * Counts user apps whose recorded source is not "com.android.vending", the Play Store package.
     */
    private fun countNonStoreApps(): Int {
        return AppInstallReceiver.getUserApps().count { it.from != "com.android.vending" }
    }

    /**
     * 按类型移除风险项
     */
    private fun removeRiskByType(type: Int): Boolean {
        // Removes only the first row of the given type, then recounts and may switch to the safe
        // result. Returns true only when that switch happened. Example: with rows [8, 5, 0, 2],
        // removing type 2 leaves one risk, so it returns false.
        val list = adapter?.getData() as List<Security>?
        if (!ObjectUtils.isNotEmpty(list)) {
            return false
        }
        val index = list!!.indexOfFirst { it.type == type }
        if (index != -1) {
            if (adapter?.isEmpty == false) {
                adapter?.remove(index)
            }
            updateRiskCount()
            //全部修复
            if (tryShowSafeResult()) {
                return true
            }
        }
        return false
    }


    /**
     * 电池指令
     */
    private fun handleBatteryCommand(command: BatteryCommand?) {
        // A null command, or one that still reports a risk, leaves the list unchanged.
        if (command !== null && !command.hasRisk()) {
            removeRiskByType(4)
        }
    }


    /**
     * 取出所有风险项，如果都没有了，显示安全结果
     */
    private fun tryShowSafeResult(): Boolean {
        // Returns false while any risk type remains. Otherwise it removes the row at position 0
        // and shows the safe result.
        val list = (adapter?.getData() as List<Security>?)!!
        if (!list.any { isRiskType(it) }) {
            if (adapter?.isEmpty == false) {
                adapter?.remove(0)
            }
            showSafeResult()
            return true
        }
        return false
    }

    override fun onIgnore(security: Security?) {
        // Each risk type stores the ignore time under its own key before its row is removed. Any
        // other type returns at once, without recounting or checking for the safe result.
        when (security?.type) {
            0 -> {
                SPHelper.getInstance().put("zqd_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }

            4 -> {
                reportEvent("Safety_Battry_Ignore_Click")
                SPHelper.getInstance().put("battery_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }

            1 -> {
                reportEvent("Safety_Root_Ignore_Click")
                SPHelper.getInstance().put("root_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }
            2 -> {
                reportEvent("Safety_USB_Ignore_Click")
                SPHelper.getInstance().put("adb_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }

            3 -> {
                reportEvent("Safety_WiFi_Ignore_Click")
                SPHelper.getInstance().put("wifi_pwd_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }

            9 -> {
                UpEventUtil.logEvent("Safety_Appfrom_Ignore_Click")
                SPHelper.getInstance().put("app_ignore_time", System.currentTimeMillis())
                adapter?.remove(security)
            }

            else -> return
        }
        //更新风险数量
        updateRiskCount()
        //全部修复
        tryShowSafeResult()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                val cacheName = SPHelper.getInstance().getString("safe_wifi_name", null as String?)
                ObjectUtils.isEmpty(cacheName)
            }
        }
    }

    /**
     * The receiver is unregistered before super.onDestroy. Exceptions while clearing the handler
     * are swallowed.
     */
    override fun onDestroy() {
        unregisterReceiver(batteryReceiver)
        super.onDestroy()
        try {
            handler?.removeCallbacksAndMessages(null)
        } catch (ignored: Exception) {
        }
    }

    override fun onStop() {
        super.onStop()
        // The receiver registered in initData is unregistered in onDestroy.
    }


    private val batteryReceiver: BatteryReceiver = BatteryReceiver()


    /**
     * 提交评分反馈
     */
    fun submitScore(feedback: String?) {
        // Sends the rating text as "score" feedback, with this activity as the listener that
        // receives the start, success and failure callbacks.
        sendFeedback(this, feedback, null, "score", null, null, this)
    }

    companion object

}
