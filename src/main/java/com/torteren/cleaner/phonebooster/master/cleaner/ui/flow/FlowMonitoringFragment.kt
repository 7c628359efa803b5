/*
 * Shows data usage for the day and the month in a two-tab pager, and guides the user through
 * granting usage access and READ_PHONE_STATE before monitoring starts. Totals arrive over RxBus:
 * AllFlowStartCommand carries the first result and also slides the scan card away, while
 * AllFlowCommand carries later updates. They are kept in dayFlow and monthFlow, and the value for
 * the selected tab is written to the header. onResume reads both permission states and then picks
 * the tip and step dialogs with a one-second polling timer, the single usage-access dialog, a
 * runtime READ_PHONE_STATE request, or the scan animation. A second one-second timer waits for
 * usage access after the settings page opens and then brings this screen back. The flags
 * waitingPermissionResult and phoneStatePending carry state from those steps into the next
 * onResume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow

import android.Manifest
import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.belmenix.android.keepclean.ui.dialog.FlowPermissionStepDialog
import com.belmenix.android.keepclean.ui.dialog.FlowPermissionTipDialog
import com.google.android.material.tabs.TabLayout
import com.syvitia.common.DisplayUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.RankingPagerAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowStartCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.FileObserverCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.FlowWifiOkCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.HasPhonePermissionCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowType
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissonSingleDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getAppUsagePermissionLabel
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMissingUsageStatsPermission
import com.torteren.cleaner.phonebooster.master.cleaner.utils.hasPhoneStatePermission
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isAppUsageAllowed
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isBackgroundPopPermitted
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FlowTypePop
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.activity_peak_placement.*
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Also serves as the FlowTypePop callback, so a choice made in the popup arrives in
 * onFlowTypeSelected.
 */
class FlowMonitoringFragment : BaseFragment(), FlowTypePop.OnFlowTypePopCallBack {
    private var circleAnimation: Animation? = null
    private var scanAnimator: ObjectAnimator? = null
    private var flowTypePop: FlowTypePop? = null
    /**
     * Latest day total for the shown flow type. -1 means no value yet, 0 means a reported zero
     * that can trigger the no-data report, and onFlowTypeSelected puts it back to -1. monthFlow
     * follows the same rules for the month.
     */
    private var dayFlow = -1L
    private var monthFlow = -1L
    private var dailyFragment: RankDailyFragment? = null
    private var monthlyFragment: RankMonthlyFragment? = null
    /**
     * Last known usage-access state, written by onResume and by the permission timer. The timer
     * reports DataMonitoring_Permission1_Opened only while this is false.
     */
    private var firstPermissionGranted = false
    /**
     * READ_PHONE_STATE counterpart, used by onPermissionsGranted to report
     * DataMonitoring_Permission2_Opened once.
     */
    private var secondPermissionGranted = false
    private var singleDialog: PermissonSingleDialog? = null
    /**
     * Waits for usage access after the single dialog. It is created only when null, so repeated
     * confirms don't start a second poll.
     */
    private var monitorTimer: Timer? = null
    private var tipDialog: FlowPermissionTipDialog? = null
    private var stepDialog: FlowPermissionStepDialog? = null
    /**
     * Drives the step dialog. startPermissionCheckTimer cancels any earlier instance before making
     * a new one.
     */
    private var permissionTimer: Timer? = null
    /**
     * Set when usage-access settings are opened from the single dialog. onResume or the monitor
     * timer's main-thread block clears it, whichever sees it first, so the screen is brought back
     * to front at most once per request.
     */
    private var waitingPermissionResult = false
    private var pagerAdapter: RankingPagerAdapter? = null
    private var tabTitles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()
    /**
     * While true, onResume returns at the top, so resuming from the system permission prompt does
     * not request READ_PHONE_STATE again. That onResume, onPermissionsGranted and
     * showMobileDataTitle clear it.
     */
    private var phoneStatePending = false
    override fun getLayoutId(): Int {
        return R.layout.activity_peak_placement
    }

    /**
     * Builds the two tabs and a pager holding the daily page and then the monthly page, so tab
     * index, page index and the 0-is-day rule in updateFlowText line up.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        L.debug("FUCCCCCK MonitorFragment initView")
        // Stores false under is_first_to_app_flow as soon as this view is built.
        SPHelper.getInstance().setValue("is_first_to_app_flow", false)
        initStatusBar()
        titleBarView.setGone()
        tabTitles.add(getString(com.belmenix.android.battery.R.string.DataMonitoring_Day))
        tabTitles.add(getString(com.belmenix.android.battery.R.string.DataMonitoring_Month))
        tabLayout.run {
            removeAllTabs()
            addTab(newTab().setText(tabTitles[0]))
            addTab(newTab().setText(tabTitles[1]))
        }
        pagerAdapter = RankingPagerAdapter(childFragmentManager)
        fragments.clear()
        dailyFragment = RankDailyFragment()
        monthlyFragment = RankMonthlyFragment()
        dailyFragment?.let {
            fragments.add(it)
        }
        monthlyFragment?.let {
            fragments.add(it)
        }
        pagerAdapter?.addFragments(fragments)
        viewPager.adapter = pagerAdapter
        // With only two pages, a limit of 2 keeps the other page attached while one is shown.
        viewPager.offscreenPageLimit = 2
        viewPager.scanScroll = true
    }

    override fun initListeners() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Selecting a tab moves the pager, and the pager's onPageSelected selects the tab.
            // Selecting an already selected tab goes to onTabReselected, and moving the pager to
            // its current item does not fire onPageSelected again, so the two listeners don't
            // loop.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                reportEvent(
                    if (tab?.position == 0) "DataMonitoring_Day_Show" else "DataMonitoring_Month_Show"
                )
                tab?.let {
                    updateFlowText(it.position, false)
                }
                tab?.let {
                    viewPager.currentItem = it.position
                }
            }
        })
        viewPager?.let {
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    val tab = tabLayout.getTabAt(position)
                    tab?.select()
                    // A found tab reports this from onTabSelected.
                    if (tab == null) {
                        reportEvent(
                            if (position == 0) "DataMonitoring_Day_Show" else "DataMonitoring_Month_Show"
                        )
                    }
                    updateFlowText(position, false)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
        }
        // Each subscription goes through bindToLifecycle from the base fragment. FlowWifiOkCommand
        // only re-checks the no-data state through initErrorView.
        RxBus.getInstance().observe(AllFlowCommand::class.java)
            .compose(bindToLifecycle<AllFlowCommand?>())
            .subscribe { event: AllFlowCommand ->
                setAllFlow(event.startTime, event.endTime)
            }
        RxBus.getInstance().observe(AllFlowStartCommand::class.java)
            .compose(bindToLifecycle<AllFlowStartCommand?>())
            .subscribe { event: AllFlowStartCommand ->
                setAllFlowStart(event.startTime, event.endTime)
            }
        RxBus.getInstance().observe(FlowWifiOkCommand::class.java)
            .compose(bindToLifecycle<FlowWifiOkCommand?>())
            .subscribe { _: FlowWifiOkCommand ->
                initErrorView()
            }
        // The popup's choice comes back through onFlowTypeSelected.
        tv_flow_title?.setOnClickListener {
            reportEvent("AppManage_DataMonitoring_Switch_Click")
            showFlowTypePop()
        }
    }

    /**
     * Handles the first totals of a scan. startTime is used as the day total and endTime as the
     * month total. A positive or zero day value slides the scan card away, while a null or
     * negative one leaves both the card and dayFlow unchanged.
     */
    fun setAllFlowStart(startTime: Long?, endTime: Long?) {
        L.debug("FlowMonitoringFragment  setAllFlowStart day = $startTime   month：$endTime")
        showNoDataState(false)
        // Example: startTime 5000 while the month tab is shown stores dayFlow 5000 but redraws the
        // month value, because updateFlowText reads the field for the current tab.
        if (startTime != null && startTime > 0L) {
            animateScanCardOut()
            dayFlow = startTime
            updateFlowText(viewPager?.currentItem ?: 0, true)
        } else if (0L == startTime) {
            animateScanCardOut()
            dayFlow = startTime
            if (0L == monthFlow) {
                showNoDataState(true)
            }
        }
        // The month total follows the same rules. With no pager, the fallback index 1 selects the
        // month field.
        if (endTime != null && endTime > 0L) {
            monthFlow = endTime
            updateFlowText(viewPager?.currentItem ?: 1, true)
        } else if (0L == endTime) {
            monthFlow = endTime
            if (0L == dayFlow) {
                showNoDataState(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After onDestroyView the pager is gone with the view, and there is no adapter to detach.
        viewPager?.adapter = null
        if (circleAnimation != null) {
            circleAnimation?.cancel()
        }
        cancelScanAnimation()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        if (phoneStatePending) {
            phoneStatePending = false
            return
        }
        L.debug("FUCCCCCK MonitorFragment onResume")
        // Back from the usage-access settings page: if nothing is missing now, the mobile data
        // title is restored. The flag is cleared either way, which also keeps the monitor timer
        // from bringing the screen to front again.
        if (waitingPermissionResult) {
            val missingPermissions = getMissingUsageStatsPermission(activity)
            if (missingPermissions.size == 0) {
                resetFlowTitle()
            }
            waitingPermissionResult = false
        }
        // Both states are re-read and stored on every resume, so the timer and
        // onPermissionsGranted compare against current values.
        val firstPermissionOpen = isAppUsageAllowed(activity)
        val secondPermissonOpen = hasPhoneStatePermission(activity)
        this.firstPermissionGranted = firstPermissionOpen
        this.secondPermissionGranted = secondPermissonOpen
        if (activity == null) {
            return
        }
        // Neither permission is granted: the tip dialog is shown unless a tip or step dialog
        // already exists, and polling starts so the step dialog follows each grant.
        if (!firstPermissionOpen && !secondPermissonOpen) {
            if (!activity?.isFinishing!! && tipDialog == null && stepDialog == null) {
                showPermissionTipDialog()
                startPermissionCheckTimer()
            }
        } else {
            // Only one permission is missing. Usage access goes first through the single dialog.
            // READ_PHONE_STATE is requested at runtime only once usage access is granted, and not
            // while a visible step dialog is already guiding it.
            if (!firstPermissionOpen) {
                showPermissionDialog(false)
            } else if (!secondPermissonOpen) {
                if (stepDialog == null || stepDialog?.isVisible != true) {
                    PermissionsHelper.requestPermissionsSingle(
                        activity,
                        rationaleListener,
                        Manifest.permission.READ_PHONE_STATE
                    )
                    phoneStatePending = true
                }
                // This is set only when the request is made. The next onResume returns early and
                // clears it, unless a result or showMobileDataTitle clears it first.
            } else {
                // Both are granted: the scanning animation runs while totals load.
                startScanAnimation()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        L.debug("FUCCCCCK MonitorFragment onPause")
    }

    companion object {
    }

    /**
     * Hides the no-data state only when the daily page's initErrorView returns true and the
     * monthly page reports its data loaded. A null child page counts as false.
     */
    fun initErrorView() {
        if (dailyFragment?.initErrorView() == true) {
            if (monthlyFragment?.isDataLoaded() == true) {
                showNoDataState(false)
            }
        }
    }

    /**
     * Shows dayFlow for tab 0 and monthFlow for any other index, as a number with two decimals
     * plus a separate unit. Passing true also cancels a running scan-card animator.
     */
    @SuppressLint("SetTextI18n")
    private fun updateFlowText(tabPosition: Int, hideFlowAnim: Boolean) {
        val mobileData =
            if (tabPosition == 0) dayFlow else monthFlow
        tv_flow?.run {
            text = FileUtils.formatFileSizeWithPattern(mobileData, "%.2f")
        }
        tv_unit?.run {
            text = FileUtils.formatFileSizeUnit(mobileData)
        }
        if (hideFlowAnim) {
            cancelScanAnimation()
        }
    }

    /**
     * Besides setting the title, clears phoneStatePending so the next onResume runs its checks
     * instead of returning early.
     */
    @SuppressLint("SetTextI18n")
    fun showMobileDataTitle() {
        tv_flow_title.setText(com.belmenix.android.battery.R.string.DataMonitoring_Mobiledata)
        phoneStatePending = false
    }

    /**
     * Creates the popup once, only when an activity is attached, and anchors it to the title
     * unless it is already showing. The window location read here is only logged.
     */
    private fun showFlowTypePop() {
        if (flowTypePop == null) {
            activity?.let {
                flowTypePop = FlowTypePop(it, this)
            }
        }
        flowTypePop?.let {
            if (!it.isShowing) {
                val titleLocation = IntArray(2)
                tv_flow_title.getLocationInWindow(titleLocation)
                L.debug("AppManageFragment pop x = ${titleLocation[0]}  y = ${titleLocation[1]}")
                flowTypePop?.showAtView(tv_flow_title)
            }
        }
    }

    private fun resetFlowTitle() {
        showMobileDataTitle()
    }

    /**
     * First dialog of the two-step flow used when both permissions are missing. Clearing tipDialog
     * on dismiss lets onResume show it again on a later resume.
     */
    private fun showPermissionTipDialog() {
        tipDialog = FlowPermissionTipDialog()
        tipDialog?.setOnDismissListener {
            tipDialog = null
        }
        tipDialog?.show(childFragmentManager)
        reportEvent("DataMonitoring_Permissionapplication1_Show")
        // Confirm dismisses the tip, asks for READ_PHONE_STATE, and 100 ms later shows the step
        // dialog.
        tipDialog?.confirmClick = {
            reportEvent("DataMonitoring_Permissionapplication1_Confirm")
            tipDialog?.dismiss()
            PermissionsHelper.requestPermissionsSingle(
                activity,
                rationaleListener,
                Manifest.permission.READ_PHONE_STATE
            )
            BaseApp.postDelayed({
                // isFinishing != false is true both for a null activity and for a finishing one,
                // so either case skips the step dialog.
                if (activity?.isFinishing != false) {
                    return@postDelayed
                }
                stepDialog = FlowPermissionStepDialog()
                stepDialog?.setOnDismissListener {
                    stepDialog = null
                }
                if (!activity?.isFinishing!!) {
                    stepDialog?.show(childFragmentManager)
                    reportEvent("DataMonitoring_Permissionapplication2_Show")
                }
                // Continue re-reads both states. Phone state is asked for first. Once it is
                // granted, missing usage access opens the settings guide. With both granted
                // nothing happens here, and the polling timer closes the dialog.
                stepDialog?.continueClick = {
                    reportEvent("DataMonitoring_Permissionapplication2_Confirm")
                    val firstPermissionOpen = isAppUsageAllowed(activity)
                    val secondPermissonOpen = hasPhoneStatePermission(activity)
                    if (!secondPermissonOpen) {
                        PermissionsHelper.requestPermissionsSingle(
                            activity,
                            rationaleListener,
                            Manifest.permission.READ_PHONE_STATE
                        )
                    } else if (!firstPermissionOpen) {
                        showFloatWindowGuide()
                    }
                }
            }, 100)
        }
    }

    /**
     * Opens usage-access settings with request code 100 and shows the floating guide 500 ms later.
     * It sets no pending flag, so on this path the polling timer notices the grant.
     */
    private fun showFloatWindowGuide() {
        PermissionsHelper.requestUsagePermission(activity, 100)
        BaseApp.postDelayed(
            {
                FloatWindow.showPermissionView(activity)
            }, 500
        )
    }

    /**
     * HasPhonePermissionCommand is posted before the activity check, so bus listeners get it even
     * while the activity is finishing.
     */
    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        phoneStatePending = false
        L.debug("RankMonthlyFragment send(HasPhonePermissionCommand())  start")
        RxBus.getInstance().post(HasPhonePermissionCommand())
        L.debug("RankMonthlyFragment send(HasPhonePermissionCommand()) end")
        activity?.let {
            if (it.isFinishing) {
                return
            }
            // Only the first granted permission is examined. The READ_PHONE_STATE open event is
            // reported once, after which secondPermissionGranted blocks repeats.
            val permission = grantPermissions[0]
            if (permission == Manifest.permission.READ_PHONE_STATE && !secondPermissionGranted) {
                reportEvent("DataMonitoring_Permission2_Opened")
                secondPermissionGranted = true
            }
            showMobileDataTitle()
        }
    }

    // Polls both permissions every second and keeps the step dialog in sync
    private fun startPermissionCheckTimer() {
        if (permissionTimer != null) {
            try {
                permissionTimer!!.cancel()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
        permissionTimer = Timer()
        // Starts at once and repeats every 1000 ms. The permission checks run on the timer thread,
        // and dialog changes are posted to the main thread.
        permissionTimer?.schedule(object : TimerTask() {
            override fun run() {
                // With no activity the timer stops itself, while a finishing activity only skips
                // this tick.
                if (activity == null) {
                    permissionTimer?.cancel()
                    permissionTimer = null
                    return
                }
                if (activity?.isFinishing != false) {
                    return
                }
                // Counts missing permissions, 0 to 2, for the step tip. Example: usage access
                // granted but phone state not gives 1.
                var time = 0
                val isPermissionOpen = isAppUsageAllowed(activity)
                val isPhoneStatePermission = hasPhoneStatePermission(activity)
                if (!isPermissionOpen) {
                    time++
                }
                if (!isPhoneStatePermission) {
                    time++
                }
                BaseApp.post {
                    // When both are granted, polling ends and the step dialog closes. Otherwise
                    // the rows update only while a step dialog exists, and the timer keeps running
                    // even when none is shown.
                    if (isPermissionOpen && isPhoneStatePermission) {
                        permissionTimer?.cancel()
                        permissionTimer = null
                        LogUtil.logInfo("Permission", "进入FlowMonitoringActivity")
                        stepDialog?.dismiss()
                    } else if (stepDialog != null) {
                        if (isPermissionOpen) {
                            if (!firstPermissionGranted) {
                                reportEvent("DataMonitoring_Permission1_Opened")
                                firstPermissionGranted = true
                            }
                            stepDialog?.highlightPermission("PERMISSION_STAS")
                        } else {
                            stepDialog?.resetPermission("PERMISSION_STAS")
                        }
                        if (isPhoneStatePermission) {
                            stepDialog?.highlightPermission("PERMISSION_PHONE_STATE")
                        } else {
                            stepDialog?.resetPermission("PERMISSION_PHONE_STATE")
                        }
                        stepDialog?.showStepTip(time)
                    }
                }
            }
        }, 0, 1000L)
    }

    /**
     * fromHomeBall only decides whether events are uploaded once access is granted.
     */
    private fun startFlowCheckTimer(fromHomeBall: Boolean) {
        // Only one monitor timer runs at a time, and a running one is kept.
        if (monitorTimer == null) {
            monitorTimer = Timer()
            monitorTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // Losing the activity stops the poll and removes the floating guide.
                    if (activity == null) {
                        monitorTimer?.cancel()
                        monitorTimer = null
                        FloatWindow.postDismissPermissionView(context)
                        return
                    }
                    if (activity?.isFinishing != false) {
                        return
                    }
                    val missingPermissions =
                        getMissingUsageStatsPermission(activity)
                    // Usage access is still missing, so the check repeats on the next tick.
                    if (missingPermissions.size != 0) {
                        return
                    }
                    BaseApp.post {
                        if (activity?.isFinishing != false) {
                            return@post
                        }
                        if (singleDialog != null) {
                            singleDialog?.dismiss()
                            singleDialog = null
                        }
                        FloatWindow.postDismissPermissionView(context)
                        monitorTimer?.cancel()
                        monitorTimer = null
                        // Only while the settings request is still pending: observers are told
                        // through FileObserverCommand, and the activity started with code 10086
                        // (the code requestPermissionWithFloatWindow uses) is finished. The flag
                        // is cleared first, so a block posted by an earlier tick that runs
                        // afterward does nothing here.
                        if (waitingPermissionResult) {
                            waitingPermissionResult = false
                            RxBus.getInstance().post(FileObserverCommand())
                            activity?.finishActivity(10086)
                            if (fromHomeBall) {
                                UpEventUtil.uploadEvents()
                            }
                            // Brings back the screen that holds this page, the one the settings page
                            // was opened from.
                            val intent = Intent(
                                activity,
                                activity!!.javaClass
                            )
                            // REORDER_TO_FRONT moves an already running instance of that activity
                            // to the front instead of stacking a new one. Mode 20 goes along as an
                            // extra.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            intent.putExtra(
                                "intent_param_mode", 20
                            )
                            startActivity(intent)
                        }
                    }
                }
            }, 0, 1000L)
        }
    }

    /**
     * Stops the rotating circle, then moves the scan card up one full screen height while fading
     * it from 1 to 0 over 1000 ms at constant speed. The card is set to GONE and the result event
     * reported in onAnimationEnd, only while an activity is attached.
     */
    private fun animateScanCardOut() {
        if (circleAnimation != null) {
            circleAnimation?.cancel()
        }
        val translationY = PropertyValuesHolder.ofFloat(
            "translationY", 0f,
            -DisplayUtil.getScreenHeight().toFloat()
        )
        val alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        scanAnimator = ObjectAnimator.ofPropertyValuesHolder(
            rl_scan_flow, translationY, alpha
        )
        scanAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                activity?.let {
                    reportEvent("DataMonitoring_ScanningResult_Show")
                    rl_scan_flow?.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationStart(animation: Animator) {

            }
        })
        scanAnimator?.interpolator = LinearInterpolator()
        scanAnimator?.duration = 1000L
        scanAnimator?.start()
    }

    /**
     * Cancelling a running animator also ends it, so onAnimationEnd still hides the card at once.
     */
    private fun cancelScanAnimation() {
        scanAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    /**
     * Stores already_open_flow and spins the circle image with a linear rotation.
     */
    private fun startScanAnimation() {
        SPHelper.getInstance().setValue("already_open_flow", true)
        circleAnimation = AnimationUtils.loadAnimation(
            activity?.applicationContext, com.brinero.phone.R.anim.rotate_flow_circle
        )
        val lin = LinearInterpolator()
        circleAnimation?.interpolator = lin
        iv_circle?.startAnimation(circleAnimation)
        activity?.let {
            // The ripple starts from 82 dp converted to pixels and is drawn in white.
            val initialRadius = DisplayUtil.dip2px(82f)
            object_rippleview?.setInitialRadius(initialRadius)
            object_rippleview?.setColor(
                ContextCompat.getColor(
                    it.applicationContext,
                    com.pelrivik.android.base.R.color.white
                )
            )
            object_rippleview?.start()
        }
    }

    /**
     * Switching between mobile data (type 1) and any other type clears both totals to -1 and shows
     * a zero until new totals arrive. The mode is then passed to both pages.
     */
    override fun onFlowTypeSelected(bean: FlowType) {
        dayFlow = -1L
        monthFlow = -1L
        tv_flow_title?.setText(bean.name)
        tv_flow?.run {
            text = FileUtils.formatFileSizeWithPattern(0L, "%.2f")
        }
        val mobileDataMode = 1 == bean.type
        reportEvent(if (mobileDataMode) "AppManage_DataMonitoring_Mobile_Click" else "AppManage_DataMonitoring_WiFi_Click")
        // For a non-mobile type the pages are queried before the mode changes. The second call
        // runs only when initErrorView returns true or there is no daily page.
        if (!mobileDataMode) {
            if (dailyFragment?.initErrorView() != false) {
                monthlyFragment?.isDataLoaded()
            }
        }
        dailyFragment?.setMobileMode(mobileDataMode)
        monthlyFragment?.setMobileMode(mobileDataMode)
    }

    /**
     * Asks for usage access alone, and each call replaces singleDialog with a new dialog. Confirm
     * opens settings and starts the monitor timer only if isBackgroundPopPermitted is true.
     * Otherwise onResume handles the return through waitingPermissionResult.
     */
    fun showPermissionDialog(fromHomeBall: Boolean) {
        singleDialog = PermissonSingleDialog()
        singleDialog?.setPermission(getAppUsagePermissionLabel(activity))
        singleDialog?.setRes(R.mipmap.dialog_appusage_permission)
        if (!activity?.isFinishing!!) {
            singleDialog?.show(childFragmentManager)
        }
        singleDialog?.confirmClick = {
            singleDialog?.dismiss()
            requestPermissionWithFloatWindow()
            val isGranted = isBackgroundPopPermitted(activity)
            if (isGranted) {
                startFlowCheckTimer(fromHomeBall)
            }
        }
    }

    /**
     * Uses request code 10086, the code the monitor timer passes to finishActivity. The request is
     * marked pending, and the floating guide appears 500 ms later while the activity is alive.
     */
    private fun requestPermissionWithFloatWindow() {
        PermissionsHelper.requestUsagePermission(activity, 10086)
        waitingPermissionResult = true
        BaseApp.postDelayed({
            activity?.let {
                if (it.isFinishing) {
                    return@postDelayed
                }
                reportEvent("PhoneBoost_PermissionApplication1_Guide_Show")
                FloatWindow.showPermissionView(activity)
            }
        }, 500)
    }

    /**
     * Later totals: same day and month rules as setAllFlowStart, but the scan card is not moved
     * and a running scan animator is left alone.
     */
    fun setAllFlow(startTime: Long?, endTime: Long?) {
        L.debug("FlowMonitoringFragment  setAllFlow day = $startTime   month：$endTime")
        showNoDataState(false)
        if (startTime != null && startTime > 0L) {
            dayFlow = startTime
            updateFlowText(viewPager?.currentItem ?: 0, false)
        } else if (0L == startTime) {
            dayFlow = startTime
            if (0L == monthFlow) {
                showNoDataState(true)
            }
        }
        if (endTime != null && endTime > 0L) {
            monthFlow = endTime
            updateFlowText(viewPager?.currentItem ?: 1, false)
        } else if (0L == endTime) {
            monthFlow = endTime
            if (0L == dayFlow) {
                showNoDataState(true)
            }
        }
    }

    /**
     * Each call reports DataMonitoring_None_Show.
     */
    private fun showNoDataState(show: Boolean) {
        reportEvent("DataMonitoring_None_Show")
    }
}
