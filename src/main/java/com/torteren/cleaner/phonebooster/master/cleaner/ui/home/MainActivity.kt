/*
 * Runs the home screen: a two-page ViewPager with a RAM/storage card and a battery card, feature
 * buttons that each check a permission before opening their screen, and a side drawer. Launch and
 * notification intents arrive as an integer mode through initIntent or onNewIntent, and
 * handleIntentMode routes them. The permission flows share state: permissionType records which
 * feature asked, pendingNotificationCode records which notification started a boost, and
 * isPermissionRequested records that the usage-access settings screen was opened. onResume, the
 * polling timer and onPermissionGranted read these to resume the right feature. Card figures come
 * from SPHelper keys and storage or RAM readers and are refreshed on each onResume, while RxBus
 * commands update the battery, nav dot, note badge and language.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.language.LocalManageUtil
import com.syvitia.libs.statistics.IGGAgent
import com.brinero.phone.Action
import com.brinero.phone.CleanMasterAds
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.command.BatteryCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshCleanCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshNavDotCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshNoteCountCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RestartAppCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.RestartNoteServiceCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants
import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.PhoneStatusManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.HomeWatcherReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.service.KeepLiveService
import com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate.AccelerateDetailActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate.AccelerateScanAndListActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.battery.BatteryScanAndListActivity.AppInfoDataSource
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AutoStartCheckDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissonSingleDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.UpdateDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean.ImageCleanScanActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.security.SecurityActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AdsGarbageHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanWhiteListHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.canStartPermissionTimer
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getBatteryPageShowThreshold
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getBgPowerConsumeAppNum
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getTrashShowThresholdBytes
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMissingUsageStatsPermissionList
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getAppUsagePermissionLabel
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMemoryAlarmThreshold
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getRecentlyUsedPackages
import com.torteren.cleaner.phonebooster.master.cleaner.utils.hasPhoneAndStoragePermissions
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.component.ComponentFactory
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.service.DaemonEnv
import com.pelrivik.android.base.utils.ApkUtil
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.model.SDCardInfo
import com.yanzhenjie.permission.RationaleListener
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The activity is its own global layout listener: addGlobalLayoutListener registers it on
 * ram_accelerate in onResume, and onGlobalLayout removes it after one pass.
 */
class MainActivity : BaseActivity(), ViewTreeObserver.OnGlobalLayoutListener{

    private var lastClickTime: Long = 0

    private var isUpdateChecking = false
    private var updateDialog: UpdateDialog? = null
    private lateinit var mHomeWatcherReceiver: HomeWatcherReceiver
    private var timer: Timer? = null
    /**
     * True from the moment the usage-access settings screen is opened until onResume or the
     * polling timer consumes it; it tells them the return came from that screen.
     */
    private var isPermissionRequested = false
    /**
     * View id of the feature that last started a permission flow (btn_home, garbage_cleaning,
     * ram_accelerate, tv_battery, tv_software_management or cleaning_bar);
     * continueAfterPermission, handlePermissionResult, openJunkClean and the dialog events all
     * branch on it.
     */
    private var permissionType: Int = 0
    private var permissionDialog: PermissonSingleDialog? = null
    private var autoStartDialog: AutoStartCheckDialog? = null
    /**
     * Launch extras are read in initIntent and again in onNewIntent; handlePermissionResult resets
     * intentMode to 0 once it has served a pending junk-clean mode.
     */
    private var jumpPage: String? = null
    private var intentMode: Int = 0
    /**
     * Holds 1020 or 102 when a notification mode started a boost, so the permission events name
     * that source; continueAfterPermission sets it to -1 after use, and 0 means no notification
     * started it.
     */
    private var pendingNotificationCode: Int = 0
    private var intentFrom: Int = 0
    private var notificationType = 0
    /**
     * INSTANCE is set to the live activity in initClickListeners. Before that, a call returns null.
     */
    companion object {
        private var INSTANCE: MainActivity? = null
        @JvmStatic
        fun getInstance(): MainActivity? {
            return INSTANCE
        }
    }

    /**
     * Scan size read once in initView and kept for the page choice in onSettingsClick, while
     * cachedScanResultSize below is read again on every refreshHomeCards.
     */
    private var initialScanResultSize = 0L
    private var cachedScanResultSize = SPHelper.getInstance().getLong("scan_result_size", 0L)
    private var batteryAppCount = 0
    /**
     * refreshHomeCards updates the junk text only while this is 0; this class only ever assigns 0,
     * in showJunkInfo.
     */
    private var junkScanState = 0
    /**
     * Readings taken when the activity object is built. storageInfo is refreshed in
     * refreshHomeCards and batteryPercent by BatteryCommand; this class never reassigns ramUsage
     * or batteryTemperature.
     */
    private var storageInfo: SDCardInfo = StorageUtil.getSDCardInfo()
    private var ramUsage = CleanUtils.getInstance().getCachePercentRounded(false)
    private var batteryPercent = PhoneStatusManager.batteryLevel
    private var batteryTemperature = CommonUtils.getBatteryCapacity(this).toFloat()
    /**
     * Set when the auto-start guide is opened; checkAutoStartResult reads and clears it on the
     * next onResume.
     */
    private var isAutoStartPending = false
    /**
     * cleanView is page 0 and batteryView is page 1, and initView inflates both; until then every
     * ?. call on them does nothing.
     */
    private var batteryView: View? = null
    private var cleanView: View? = null
    /**
     * Id-to-view map behind findCachedViewById, created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var pageViews: ArrayList<View> = ArrayList()
    /**
     * Without extras the mode defaults to 0, which handleIntentMode treats as no action, and the
     * notification type defaults to -1.
     */
    override fun initIntent() {
        val intent = intent
        jumpPage = intent.getStringExtra("extra_jump_page")
        intentMode = intent.getIntExtra("intent_param_mode", 0)
        intentFrom = intent.getIntExtra("intent_param_from", 0)
        notificationType = intent.getIntExtra("extra_notification_type", -1)
    }


    /**
     * Serves the two prebuilt views in pageViews, and each view is its own page key, so
     * isViewFromObject is plain equality and nothing is inflated per position.
     */
    inner class PageAdapter : PagerAdapter() {
        override fun getCount(): Int = getPageViewList().size

        override fun isViewFromObject(view: View, o: Any): Boolean = view == o

        override fun instantiateItem(
            container: ViewGroup,
            position: Int
        ): Any {
            // Adds the stored view to the pager and returns that same view as the key that
            // isViewFromObject later compares.
            container.addView(getPageViewList()[position])
            return getPageViewList()[position]
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            super.destroyItem(container, position, `object`)
        }
    }

    /**
     * Back goes first to currentFragment. When there is none, or it does not intercept, an empty
     * back stack shows the exit dialog and a non-empty one pops one entry.
     */
    override fun onBackPressed() {
        if (currentFragment == null || currentFragment != null && !currentFragment!!.interceptBackPressed()) {
            val count = supportFragmentManager.backStackEntryCount
            if (count == 0) {
                showExitDialog()
                Action.LeoLog("a")
            } else {
                Action.LeoLog("b")
                supportFragmentManager.popBackStack()
            }
        }
    }
    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS. onDestroy unregisters the receiver once, so this
     * must run once per activity, from initView.
     */
    private fun registerHomeWatcher() {
        mHomeWatcherReceiver = HomeWatcherReceiver()
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(mHomeWatcherReceiver, intentFilter)
    }
    /**
     * Fetches version info on the io scheduler and handles it on the main thread, bound to the
     * activity lifecycle. isUserCheck is true on the path from onNewIntent with
     * extra_check_upgrade, and it shows the dialog even for a version the user chose to ignore.
     */
    private fun checkVersion(isUserCheck: Boolean) {
        DataManager.getInstance().getVersionInfo()
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseModel<VersionModel>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(versionModelResponseModel: ResponseModel<VersionModel>) {
                    val versionModel = versionModelResponseModel.data
                    val ignoreVersions = SPHelper.getInstance().getStringSet("ignore_version")
                    // Any newer version sets show_update_tip before the ignore check, so the tip
                    // flag is set even when the dialog is skipped.
                    if (!versionModel.isLastest) {
                        SPHelper.getInstance().putBoolean("show_update_tip", true)
                        // The dialog is skipped only when all three hold: an optional update
                        // (forceType 0), an automatic check and a version listed in
                        // ignore_version. Example: forceType 1 with the version ignored still
                        // shows the dialog.
                        if (versionModel.forceType == 0 && !isUserCheck && ignoreVersions.contains(versionModel.version)) {
                            return
                        }
                        // One UpdateDialog is reused across checks, and it gets the latest model
                        // before each show.
                        if (updateDialog == null) {
                            updateDialog = UpdateDialog()
                        }
                        updateDialog?.setVersionModel(versionModel)
                        // The isFinishing guard keeps the dialog from being shown while the
                        // activity is finishing.
                        if (!isFinishing && updateDialog != null) {
                            updateDialog?.show(supportFragmentManager, UpdateDialog::class.java.name)
                        }
                    } else {
                        val notificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(1000001)
                        SPHelper.getInstance().putBoolean("show_update_tip", false)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    isUpdateChecking = false
                }

                override fun onComplete() {
                    isUpdateChecking = false
                }
            })
    }
    /**
     * Called from initData. Sets INSTANCE, starts the ad library and wires the feature buttons;
     * each button sets permissionType where its flow may need it. The card listeners go through
     * cleanView?., so they attach only if initView has already inflated that view.
     */
    private fun initClickListeners() {
        CleanMasterAds.start(this, "YOUR_APP_KEY")
        Action.setBannerDelay(this)
        INSTANCE = this
        cleanView?.findViewById<RelativeLayout>(R.id.layout_ram)?.setOnClickListener {
            reportEvent("Home_RAM_Click")
            openAccelerate(0)
        }

        cleanView?.findViewById<RelativeLayout>(R.id.layout_rom)?.setOnClickListener {
            reportEvent("Home_ROM_Click")
            // With btn_home, handlePermissionResult reopens junk clean in mode 0 after storage is
            // granted.
            permissionType = R.id.btn_home
            openJunkClean(0)
        }
        findCachedViewById<AppCompatImageView>(R.id.ic_autoStart).setOnClickListener {
            reportEvent("Home_Auto_Click")
            showAutoStartDialog()
        }
        findCachedViewById<TextView>(R.id.home_title).setOnClickListener {
            // isFirstMain flips its stored flag on its first call, so across all these buttons
            // only one First_ event is ever sent.
            if (isFirstMain()) {
                reportEvent("First_Home_Sidebar_Click")
            }
            reportEvent("Sidebar_Click")
            findCachedViewById<DrawerLayout>(R.id.mDrawer).openDrawer(Gravity.START)
        }
        findCachedViewById<TextView>(R.id.garbage_cleaning).setOnClickListener {
            if (isFirstMain()) {
                reportEvent("First_Home_DeepScan_Click")
            }
            reportEvent("Home_DeepScan_Click")
            // With garbage_cleaning, openJunkClean goes to deep clean and requestStoragePermission
            // reports its event.
            permissionType = R.id.garbage_cleaning
            openDepthClean()

        }
        findCachedViewById<TextView>(R.id.ram_accelerate).setOnClickListener {
            if (isFirstMain()) {
                reportEvent("First_Home_PhoneBoost_Click")
            }
            reportEvent("Home_PhoneBoost_Click")
            openAccelerate(0)
        }
        findCachedViewById<TextView>(R.id.tv_software_management).setOnClickListener {
            if (isFirstMain()) {
                reportEvent("First_Home_AppManage_Click")
            }
            reportEvent("Home_AppManage_Click")
            openAppManage()

        }
        findCachedViewById<TextView>(R.id.tv_battery).setOnClickListener {

            if (isFirstMain()) {
                reportEvent("First_Home_Battry_Click")
            }
            reportEvent("Home_BatteryDoctor_Click")
            openBatteryProtect()
        }
        findCachedViewById<TextView>(R.id.tv_security).setOnClickListener {

            if (isFirstMain()) {
                reportEvent("First_Home_Safety_Click")
            }
            reportEvent("Home_Safety_Click")
            openSecurity()
        }
        findCachedViewById<TextView>(R.id.cleaning_bar).setOnClickListener {
            if (isFirstMain()) {
                reportEvent("First_Home_Notificationbarcleanup_Click")
            }
            reportEvent("Home_Notificationbarcleanup_Click")
            openNotificationClean()
        }

    }

    /**
     * Runs once, from initView with cleanView. Hides the battery card's app strip when usage
     * access is missing, otherwise loads it in the background. Then it picks the start page (0 for
     * the clean card, 1 for the battery card) and fills the junk text when page 0 wins.
     */
    private fun onSettingsClick(view: View) {
        if (getMissingUsageStatsPermissionList(this).isNotEmpty()) {
            batteryView?.findViewById<AppCompatTextView>(R.id.apps_title)?.visibility = View.GONE
            batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.GONE
        } else
            loadBgApps()
        if (PermissionsHelper.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            // With storage access, page 0 wins when the scan size at launch reaches the trash
            // threshold or the battery is above its threshold. Example: a size below the threshold
            // with the battery at or below its threshold gives page 1.
            if (initialScanResultSize >= getTrashShowThresholdBytes() || batteryPercent > getBatteryPageShowThreshold()) {
                findCachedViewById<ViewPager>(R.id.viewpager).currentItem = 0
                showJunkInfo(true, view)
            } else {
                findCachedViewById<ViewPager>(R.id.viewpager).currentItem = 1
            }
        } else {
            // Without storage access only the battery test can pick page 0, and showJunkInfo then
            // hides the junk text.
            if (batteryPercent > getBatteryPageShowThreshold()) {
                findCachedViewById<ViewPager>(R.id.viewpager).currentItem = 0
                showJunkInfo(false, view)
            } else {
                findCachedViewById<ViewPager>(R.id.viewpager).currentItem = 1
            }
        }
        batteryView?.run {
            this.findViewById<Button>(R.id.btn_battery)?.setOnClickListener {
                reportEvent("Home_Battty_Click")
                openBatteryProtect()
            }
        }

    }

    /**
     * Fills action_desc on the given card with the last scan size and colors the size in t3. The
     * text is hidden when there is no storage access, no stored size, or a clean within the last
     * 1,800,000 ms (30 minutes).
     */
    private fun showJunkInfo(hasPermission: Boolean, view: View) {
        reportEvent("Home_JunkFiles_Show")
        // Setting junkScanState to 0 lets refreshHomeCards keep updating this text.
        junkScanState = 0
        if (hasPermission && cachedScanResultSize != 0L) {
            val size = StorageUtil.convertStorage(cachedScanResultSize)
            val str = CleanUnitUtil.formatSize(size.value, size) + size.suffix
            val placeholder = getString(R.string.home_can_clean)
            // The span index comes from the raw template. replace only changes text from %s
            // onward, so i still marks where the size starts. Example: "Can clean %s" with "1.2GB"
            // gives i = 10 and a span from 10 to 15.
            val i = placeholder.indexOf("%s")
            if (i != -1) {
                val newDes = placeholder.replace("%s", str)
                val builder = SpannableString(newDes)
                val color = ContextCompat.getColor(this, R.color.t3)
                builder.setSpan(ForegroundColorSpan(color), i, i + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                view.findViewById<TextView>(R.id.action_desc).text = builder
            } else {
                view.findViewById<TextView>(R.id.action_desc).text =
                    getString(R.string.home_can_clean, str)
            }
            view.findViewById<TextView>(R.id.action_desc).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.action_desc).visibility = View.INVISIBLE
        }
        // The recent-clean rule runs last, so it overrides the VISIBLE set above.
        if (System.currentTimeMillis() - SPHelper.getInstance()
                .getLong("last_clean_trash_time", 0L) < 1800000L
        ) {
            view.findViewById<TextView>(R.id.action_desc).visibility = View.INVISIBLE
        }
    }

    /**
     * Builds the battery card's app list off the main thread. First come installed apps on the
     * saved black list, in the order getAllApps returns them. Then come recently used packages
     * that are installed, not yet listed and not on the saved white list. Example: black list [a],
     * recent [b, a, z] and installed a and b give [a, b]; z is dropped because it is not
     * installed.
     */
    private fun loadBgApps() {
        Observable.create(ObservableOnSubscribe<ArrayList<AppInfoDataSource>> { emitter ->
            val openStatisticsList = getAppListFor()
            val appdang = ArrayList<AppInfoDataSource>()
            val m = HashMap<String, AppInfoDataSource>()
            val botherlist = getRecentlyUsedPackages(this)
            val model =
                SPHelper.getInstance()
                    .getObject("battery_save_black_list", BatterySaveListModel::class.java)
            val whiteList =
                SPHelper.getInstance()
                    .getObject("battery_save_white_list", BatterySaveListModel::class.java)
            openStatisticsList.forEach { source ->
                val packageName = source.packageName
                if (packageName != null) {
                    L.debug("getRuningAppNormalAccelerate $packageName")
                    Thread.sleep(10L)

                    // m maps each package name to the same AppInfoDataSource object, so the later
                    // contains check finds a black-listed app by reference and does not add it
                    // twice.
                    m[packageName] = source
                    // A missing or empty black list adds nothing in this pass.
                    if (model != null && model.data != null && model.data.isNotEmpty() && model.data.contains(
                            packageName
                        )
                    ) {
                        appdang.add(source)
                    }
                }
            }
            L.debug("getRuningAppNormalAccelerate size ${appdang.size}")
            for (l in botherlist) {
                val element = m[l]
                element?.let {
                    L.debug("getRuningAppNormalAccelerate ${it.packageName}")
                    Thread.sleep(10L)
                    // A missing or empty white list excludes nothing.
                    if (ObjectUtils.isNotEmpty(it.packageName) && !appdang.contains(it)
                        && (whiteList == null || whiteList.data == null || whiteList.data.isEmpty() || !whiteList.data.contains(
                            it.packageName
                        ))
                    )
                        appdang.add(it)
                }
            }
            L.debug("getRuningAppNormalAccelerate size ${appdang.size}")
            // Emits one list; an empty list becomes updateUI(null), which hides the strip.
            emitter.onNext(appdang)
        })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                if (it.isEmpty()) {
                    updateUI(null)
                } else {
                    updateUI(it)
                }
            }, Consumer<Throwable> { it.printStackTrace() })


    }

    /**
     * null hides the title and the icon row. Otherwise batteryAppCount takes the size for
     * refreshHomeCards, the title shows the count and up to three icons are filled. Example: two
     * apps fill imageView1 and imageView2, and imageView3 keeps whatever visibility it had.
     */
    private fun updateUI(runningApps: List<AppInfoDataSource>?) {
        if (runningApps == null) {
            batteryView?.findViewById<AppCompatTextView>(R.id.apps_title)?.visibility = View.GONE
            batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.GONE
            return
        }
        batteryAppCount = runningApps.size
        batteryView?.findViewById<AppCompatTextView>(R.id.apps_title)?.visibility = View.VISIBLE
        batteryView?.findViewById<AppCompatTextView>(R.id.apps_title)?.text =
            getString(R.string.home_battery_button, runningApps.size.toString())
        batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.VISIBLE
        // Only more than three apps also shows imageView4. Exactly three take the else branch,
        // which shows three icons and hides imageView4.
        if (runningApps.size > 3) {

            L.debug("getRuningAppNormalAccelerate ${runningApps[0].packageName} ${runningApps[1].packageName} ${runningApps[2].packageName}")
            batteryView?.findViewById<ImageView>(R.id.imageView1)?.setImageDrawable(
                AppInstallReceiver.getAppIcon(
                    runningApps[0].packageName
                )
            )
            batteryView?.findViewById<ImageView>(R.id.imageView2)?.setImageDrawable(
                AppInstallReceiver.getAppIcon(
                    runningApps[1].packageName
                )
            )
            batteryView?.findViewById<ImageView>(R.id.imageView3)?.setImageDrawable(
                AppInstallReceiver.getAppIcon(
                    runningApps[2].packageName
                )
            )
            batteryView?.findViewById<ImageView>(R.id.imageView1)?.visibility = View.VISIBLE
            batteryView?.findViewById<ImageView>(R.id.imageView2)?.visibility = View.VISIBLE
            batteryView?.findViewById<ImageView>(R.id.imageView3)?.visibility = View.VISIBLE
            batteryView?.findViewById<ImageView>(R.id.imageView4)?.visibility = View.VISIBLE

        } else {
            batteryView?.findViewById<ImageView>(R.id.imageView4)?.visibility = View.GONE
            runningApps.forEachIndexed { index, appInfo ->
                L.debug("getRuningAppNormalAccelerate ${appInfo.packageName}")
                val packageName = appInfo.packageName
                val applicationIcon: Drawable? =
                    AppInstallReceiver.getAppIcon(packageName)

                val imageView: ImageView? = when (index) {
                    0 -> {
                        L.debug("getRuningAppNormalAccelerate pos0${appInfo.packageName}")
                        batteryView?.findViewById<ImageView>(R.id.imageView1)?.setImageDrawable(
                            applicationIcon
                        )
                        batteryView?.findViewById<ImageView>(R.id.imageView1)
                    }
                    1 -> {
                        L.debug("getRuningAppNormalAccelerate pos1${appInfo.packageName}")
                        batteryView?.findViewById<ImageView>(R.id.imageView2)?.setImageDrawable(
                            applicationIcon
                        )
                        batteryView?.findViewById<ImageView>(R.id.imageView2)
                    }
                    2 -> {
                        L.debug("getRuningAppNormalAccelerate pos2${appInfo.packageName}")
                        batteryView?.findViewById<ImageView>(R.id.imageView3)?.setImageDrawable(
                            applicationIcon
                        )
                        batteryView?.findViewById<ImageView>(R.id.imageView3)
                    }
                    else -> null
                }
                imageView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Copies the package name and app name of each entry from AppInstallReceiver.getAllApps into a
     * fresh AppInfoDataSource; other fields keep their defaults.
     */
    private fun getAppListFor(): List<AppInfoDataSource> {
        val list = mutableListOf<AppInfoDataSource>()
        AppInstallReceiver.getAllApps().forEach {
            val openStatisticsInfo = AppInfoDataSource()
            openStatisticsInfo.packageName = it.packageName
            openStatisticsInfo.appName = it.appName
            list.add(openStatisticsInfo)
        }
        return list
    }

    /**
     * Runs on every onResume and refreshes both cards from stored values. The battery card shows
     * the estimated time left when clean_bg_app_time is within Constants.ONE_HOUR, otherwise it
     * decides whether to show the app strip. The clean card gets the junk text, the storage
     * figures and the RAM number.
     */
    private fun refreshHomeCards() {
        if (System.currentTimeMillis() - SPHelper.getInstance()
                .getLong("clean_bg_app_time", 0L) < Constants.ONE_HOUR
        ) {
            batteryView?.findViewById<TextView>(R.id.apps_title)?.visibility = View.GONE
            batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.GONE

            // The estimate is battery_use_time scaled by the current percent. Example: 36,000,000
            // ms at 50% gives 18,000,000. A non-zero add_save_time of 1,200,000 is then added,
            // giving 19,200,000, but at 5% or less a fixed 600,000 ms is added instead.
            var totalBattery =
                (SPHelper.getInstance().getLong("battery_use_time", 0L) * (batteryPercent / 100f)).toLong()
            val additionTotalBattery =
                SPHelper.getInstance().getLong(
                    "add_save_time", 0L
                )
            if (additionTotalBattery != 0L) {
                totalBattery +=
                    if (batteryPercent <= 5) 600 * 1000L else additionTotalBattery
            }
            batteryView?.findViewById<TextView>(R.id.time_hour)?.text =
                CommonUtils.getHoursPart(totalBattery).toString()
            val min = CommonUtils.getMinutesPart(totalBattery)
            // Minutes 1 to 9 get a leading zero, so 7 becomes "07"; 0 stays "0", and 10 or more
            // print as they are.
            if (min in 1L..9L) {
                batteryView?.findViewById<TextView>(R.id.time_min)?.text = "0${min.toString()}"
            } else {
                batteryView?.findViewById<TextView>(R.id.time_min)?.text = min.toString()
            }
        } else {
            // The strip needs usage access and more apps than getBgPowerConsumeAppNum;
            // batteryAppCount stays 0 until loadBgApps has delivered.
            if (getMissingUsageStatsPermissionList(this).isEmpty() && batteryAppCount > getBgPowerConsumeAppNum()
            ) {
                batteryView?.findViewById<TextView>(R.id.apps_title)?.visibility = View.VISIBLE
                batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.VISIBLE
            } else {
                batteryView?.findViewById<TextView>(R.id.apps_title)?.visibility = View.GONE
                batteryView?.findViewById<LinearLayout>(R.id.layout_apps)?.visibility = View.GONE
            }
        }

        // Read again so that a scan finished in another screen shows up on return.
        cachedScanResultSize =
            SPHelper.getInstance().getLong("scan_result_size", 0L)
        if (System.currentTimeMillis() - SPHelper.getInstance()
                .getLong("last_clean_trash_time", 0L) < 1800000L
        ) {
            cleanView?.findViewById<TextView>(R.id.action_desc)?.visibility = View.INVISIBLE
        } else {
            // Shown only with a stored size and junkScanState 0; otherwise the text keeps its
            // previous state.
            if (cachedScanResultSize > 0 && junkScanState == 0) {
                cleanView?.findViewById<TextView>(R.id.action_desc)?.visibility = View.VISIBLE
                // Same span logic as showJunkInfo, applied to cleanView.
                val size = StorageUtil.convertStorage(cachedScanResultSize)!!
                val str = CleanUnitUtil.formatSize(size.value, size) + size.suffix

                val placeholder = getString(R.string.home_can_clean)
                val i = placeholder.indexOf("%s")
                if (i != -1) {
                    val newDes = placeholder.replace("%s", str)
                    val builder = SpannableString(newDes)
                    val color = ContextCompat.getColor(this, R.color.t3)
                    builder.setSpan(ForegroundColorSpan(color), i, i + str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    cleanView?.findViewById<TextView>(R.id.action_desc)?.text = builder
                } else {
                    cleanView?.findViewById<TextView>(R.id.action_desc)?.text =
                        getString(R.string.home_can_clean, str)
                }
            }

        }
        // The storage figures are read again on each refresh, unlike ramUsage.
        storageInfo = StorageUtil.getSDCardInfo()
        cleanView?.findViewById<TextView>(R.id.tv_rom)?.text = getRomPercent()
        cleanView?.findViewById<TextView>(R.id.rom_value)?.text = getRomValue()
        val saveRamValue = SPHelper.getInstance().getInt("save_ram_value", 0)
        // A stored save_ram_value is taken off the RAM figure: ramUsage 70 with 12 saved shows 58.
        if (saveRamValue != 0) {
            cleanView?.findViewById<TextView>(R.id.tv_ram)?.text = (ramUsage - saveRamValue).toString()
        } else {
            cleanView?.findViewById<TextView>(R.id.tv_ram)?.text = ramUsage.toString()
        }
    }


    /**
     * The drawer dot stays visible until has_show_nav is set, which the drawer listener does the
     * first time the drawer opens.
     */
    private fun setNavDot() {
        val navDot = findCachedViewById<ImageView>(R.id.nav_dot)
        if (!SPHelper.getInstance().getBoolean("has_show_nav", false))
            navDot.visibility = View.VISIBLE
        else
            navDot.visibility = View.GONE
    }
    /**
     * Called from initView, from onNewIntent, and from onStop when the app leaves the foreground.
     */
    private fun initEvents() {
        UpEventUtil.reportActive()
        UpEventUtil.reportPermission()
    }
    /**
     * True when more than seven days have passed since the stored time. A missing key reads as 0,
     * so the first check is always true.
     */
    private fun isOverSevenDays(key: String): Boolean {
        val cacheTime = SPHelper.getInstance().getLong(key, 0L)

        return (System.currentTimeMillis() - cacheTime > TimeUnit.DAYS.toMillis(7L))
    }
    /**
     * Parses the used-storage percent text into a float for onRomPercentChanged. Text that is not
     * a plain number throws NumberFormatException, which is caught and printed.
     */
    @SuppressLint("StringFormatMatches", "StringFormatInvalid")
    fun refreshRomAlert() {
        val s = getRomPercentText()
        try {
            val stand = s?.toFloat()
            if (stand != null) {
                onRomPercentChanged(stand)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Formats the storageInfo last read as used/total.
     */
    fun getRomValue(): String? {
        return "${StorageUtil.formatFileSize(storageInfo.used)}/${StorageUtil.formatFileSize(storageInfo.total)}"
    }


    /**
     * Percent text from CleanUnitUtil.formatPercent, which refreshRomAlert parses back into a
     * number.
     */
    fun getRomPercentText(): String? {
        return CleanUnitUtil.formatPercent(storageInfo.used.toDouble(), storageInfo.total.toDouble())
    }

    /**
     * Rounded percent, as text, for the clean card's tv_rom.
     */
    fun getRomPercent(): String? {
        return CleanUnitUtil.percentRounded(storageInfo.used.toDouble(), storageInfo.total.toDouble()).toString()
    }

    /**
     * Builds the home UI in order: reads the launch scan size, sends events, refreshes the
     * auto-start state, sets up the title, drawer and receiver, then inflates the two cards and
     * sets the adapter. onSettingsClick runs last because it picks the page and needs both cards
     * and the adapter in place.
     */
    override fun initView(bundle: Bundle?) {
        initialScanResultSize = SPHelper.getInstance()
            .getLong("scan_result_size", 0L)
        initEvents()
        CleanPermissionHelper.refreshAutoStartPermission()
        initHomeViews()
        registerHomeWatcher()
        val view = layoutInflater.inflate(R.layout.layout_clean_action, null, false)
        cleanView = view
        view.findViewById<TextView>(R.id.tv_ram).text = ramUsage.toString()
        view.findViewById<TextView>(R.id.ram_value).text =
            "${DeviceUtils.getUsedRamText(this)}/${DeviceUtils.getTotalRamText(this)}"
        view.findViewById<TextView>(R.id.tv_rom).text = getRomPercent()
        view.findViewById<TextView>(R.id.rom_value).text = getRomValue()
        view.findViewById<Button>(R.id.btn_clean).setOnClickListener {
            reportEvent("Home_JunkFiles_Click")
            permissionType = R.id.btn_home
            openJunkClean(0)
        }
        batteryView = layoutInflater.inflate(R.layout.layout_battery_action, null, false)
        val mImageView = batteryView!!.findViewById<ImageView>(R.id.battery)
        val layerDrawable = mImageView!!.drawable as LayerDrawable
        val clipDrawable =
            layerDrawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
        // ClipDrawable levels run from 0 to 10000, and this maps the percent to at most 9100.
        // Example: 50% gives 4550.
        val level = (batteryPercent / 100f * 91 * 100).toInt()
        clipDrawable.setLevel(level)
        batteryView!!.findViewById<TextView>(R.id.tv_percent).text = batteryPercent.toString()
        // The order of adding is the page order: clean card at 0, battery card at 1.
        pageViews.add(view)

        pageViews.add(batteryView!!)
        findCachedViewById<ViewPager>(R.id.viewpager).adapter = PageAdapter()
        findCachedViewById<ViewPager>(R.id.viewpager).pageMargin = resources.getDimensionPixelOffset(R.dimen.value_10_dp)
        findCachedViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            // Swaps the two indicator dots and, on page 1, sets the pager's padding.
            override fun onPageSelected(index: Int) {
                if (index == 0) {
                    findCachedViewById<ImageView>(R.id.img_dot1).setImageResource(R.drawable.shape_home_dot_selected)
                    findCachedViewById<ImageView>(R.id.img_dot2).setImageResource(R.drawable.shape_home_dot_unselected)
                } else {
                    findCachedViewById<ImageView>(R.id.img_dot1).setImageResource(R.drawable.shape_home_dot_unselected)
                    findCachedViewById<ImageView>(R.id.img_dot2).setImageResource(R.drawable.shape_home_dot_selected)
                    findCachedViewById<ViewPager>(R.id.viewpager).setPaddingRelative(
                        ConvertUtils.dp2px(30f),
                        ConvertUtils.dp2px(10f),
                        ConvertUtils.dp2px(18f),
                        ConvertUtils.dp2px(10f)
                    )
                }
            }

        })
onSettingsClick(view)
    }
    /**
     * Sets up the title bar and puts NavigationViewFragment into the drawer. The auto-start icon
     * is shown only when CleanPermissionHelper.hasAutoStartPermission returns true.
     */
    private fun initHomeViews() {
        titleBarView.setSubTitleColor(resources.getColor(R.color.t1))
        initTitleBar()
        supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_view, NavigationViewFragment())
            .commit()
        if (CleanPermissionHelper.hasAutoStartPermission()) {
            findCachedViewById<AppCompatImageView>(R.id.ic_autoStart).visibility = View.VISIBLE
            reportEvent("Home_Auto_Show")
        } else {
            findCachedViewById<AppCompatImageView>(R.id.ic_autoStart).visibility = View.GONE
        }
        setNavDot()
    }
    /**
     * Registered on every onResume; onGlobalLayout removes it after its first pass, so each resume
     * positions the badges once.
     */
    private fun addGlobalLayoutListener() {
        val ramAccelerate = findCachedViewById<TextView>(R.id.ram_accelerate)
        ramAccelerate.viewTreeObserver.addOnGlobalLayoutListener(this)
    }
    /**
     * permissionType is set before the check, so that after usage access is granted
     * continueAfterPermission comes back here.
     */
    private fun openBatteryProtect() {
        permissionType = R.id.tv_battery
        if (getMissingUsageStatsPermissionList(this).isNotEmpty()) {
            resetAndShowPermissionDialog(601)
            return
        }
        reportEvent("SUM_BattryProtect_Use")
        ComponentFactory.getInstance().getBatteryComponent().startBatteryProtect(this)
    }
    private fun openSecurity() {
        reportEvent("SUM_Safety_Use")

        openActivity(SecurityActivity::class.java)
    }
    /**
     * Polls usage access every second on the Timer thread, starting at once. When access appears
     * it drops the dialog and overlay on the UI thread and stops itself. If settings are still
     * marked open, it finishes them (request 10086 from requestUsagePermission) and restarts this
     * activity with mode 20, which leads to continueAfterPermission. A non-null timer prevents a
     * second one.
     */
    private fun startPermissionCheckTimer() {
        if (timer == null) {
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    val applist = getMissingUsageStatsPermissionList(this@MainActivity)
                    // Access is still missing, so it waits for the next tick.
                    if (applist.isNotEmpty()) return
                    BaseApp.runOnUiThread(Runnable {
                        if (permissionDialog != null) {
                            permissionDialog!!.dismiss()
                            permissionDialog = null
                        }

                        FloatWindow.dismissPermissionView(this@MainActivity, false)

                        cancelTimer()

                        if (isPermissionRequested) {
                            isPermissionRequested = false
                            finishActivity(10086)
                            L.debug("CODE_REQUEST_USAGE finish return main")
                            BaseApp.getInstance().context.let {
                                startActivity(Intent(it, MainActivity::class.java).apply {
                                    putExtra(
                                        "intent_param_mode",
                                        20
                                    )
                                })
                            }
                        }
                    })
                }
            }, 0, 1000)
        }
    }


    /**
     * Stops the polling timer; onResume and onDestroy call it, so returning from settings ends the
     * polling.
     */
    fun cancelTimer() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    /**
     * Needs phone-state and storage permissions first. That request uses code 100001, and
     * onPermissionGranted calls this method again for that code; usage access is checked after
     * that.
     */
    private fun openAppManage() {
        permissionType = R.id.tv_software_management
        if (!hasPhoneAndStoragePermissions(this)) {
            PermissionsHelper.requestPermissionsWithCode(
                this,
                100001,
                getRationaleListener(),
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return
        }
        val usageList = getMissingUsageStatsPermissionList(this)
        if (usageList.isEmpty()) {
            IntentUtil.startAppManageActivity(this)
        } else {
            reportEvent("AppManage_PermissionApplication1_Show")
            resetAndShowPermissionDialog(601)
        }
    }

    /**
     * Opens the cleaner only when the listener permission is held and notification_clean_switch_on
     * is set; if either is missing it opens the guide.
     */
    private fun openNotificationClean() {
        permissionType = R.id.cleaning_bar
        if (PermissionsHelper.checkPermission(BaseApp.getInstance().context, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)
            && SPHelper.getInstance().getBoolean("notification_clean_switch_on", false)) {
            reportEvent("SUM_Notification_Use")
            IntentUtil.startNotificationClean(this)
        } else {
            IntentUtil.startNotificationCleanGuide(this)
        }
    }

    /**
     * With storage access it opens deep clean directly. Otherwise it asks for storage, and because
     * permissionType is garbage_cleaning, handlePermissionResult then calls openJunkClean(2),
     * which opens deep clean.
     */
    private fun openDepthClean() {
        if (PermissionsHelper.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            startActivity(Intent(this, DepthCleanActivity::class.java))
        } else {
            requestStoragePermission(getRationaleListener())
        }
    }


    /**
     * Returns true once per install and stores false on that first call; every later call returns
     * false.
     */
    private fun isFirstMain(): Boolean {
        val key = "first_main"
        val result = SPHelper.getInstance().getBoolean(key, true)
        if (result) {
            SPHelper.getInstance().putBoolean(key, false)
        }
        return result
    }

    private fun showExitDialog() {
        Action.showDialogExitApp(this)
    }

    /**
     * Fetches the battery-save list, filters it with BatterySaveFilter and hands it to
     * BatterySaveBlackListConsumer on the main thread. The timestamp is stored only on success, so
     * the next initData retries a failed fetch.
     */
    private fun toNetBatterySaveBlackList() {
        DataManager.getInstance().getBatterySaveList()
            .compose(bindToLifecycle())
            .map(BatterySaveFilter)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe ({
                BatterySaveBlackListConsumer.accept(it)
                SPHelper.getInstance().putLong("to_net_battery_save_white_list_time", System.currentTimeMillis())
            },{
                it.printStackTrace()
            })
    }

    /**
     * Runs the startup work in order: version check, click wiring, keep-alive service, launch
     * intent routing, config syncs, and the battery list fetch when seven days have passed.
     */
    override fun initData() {
        SPHelper.getInstance().putBoolean("is_first_home", false)

        checkVersion(false)
        initClickListeners()
        DaemonEnv.startServiceMayBind(KeepLiveService::class.java, MainActivity::class.java.name)
        handleIntentMode(intentMode, intentFrom, jumpPage, intent)
        CleanWhiteListHelper.getInstance().syncWhiteListsIfDue()
        AppCachePathHelper.getInstance().updateConfigIfDue()
        AdsGarbageHelper.getInstance().checkAndUpdatePathConfig()
        if (isOverSevenDays("to_net_battery_save_white_list_time"))
            toNetBatterySaveBlackList()
    }

    /**
     * Shows the RAM badge with the formatted percent only when ramUsage reaches
     * getMemoryAlarmThreshold and AccelerateManager says a boost is due. RemoteViewManager then
     * gets ramUsage; otherwise it gets 0.
     */
    @SuppressLint("StringFormatMatches", "StringFormatInvalid")
    fun refreshRamAlert() {
        val clear = CleanUtils.getInstance().formatRamPercent(false, true)
        if (ramUsage >= getMemoryAlarmThreshold() && AccelerateManager.isAccelerateDue()) {
            findCachedViewById<TextView>(R.id.tv_ram_alert).run {
                visibility = View.VISIBLE
                this.text = "$clear%"
            }
            RemoteViewManager.setRamPercent(ramUsage)
        } else {
            findCachedViewById<TextView>(R.id.tv_ram_alert).visibility = View.INVISIBLE
            RemoteViewManager.setRamPercent(0)
        }

    }
    /**
     * Backing list for PageAdapter, which reads it on each call.
     */
    fun getPageViewList(): ArrayList<View> {
        return pageViews
    }

    fun onRomPercentChanged(f: Float) {
    }

    /**
     * Unknown modes fall to the else branch and launch the app. Mode 0, the default when the extra
     * is missing (a plain launch), and mode 21 do nothing. Mode 7, which FeatureCardView's card 9
     * sends, opens the picture scan. jumpTo is handled after the mode, whatever the mode did.
     */
    fun handleIntentMode(mode: Int, from: Int, jumpTo: String?, intent: Intent) {
        when (mode) {
            2 -> {
                reportEvent("Notificationbar_MemoryClick")
                openAccelerate(1)
            }
            1020 -> {
                if (intent.getBooleanExtra("intent_param_accelerate_has_tip", false))
                    reportEvent("Notificationbar_PhoneBoost_ICON_Click")
                // Remembered so the permission dialog and continueAfterPermission report the
                // notification bar as the source; mode 102 below does the same for its own code.
                pendingNotificationCode = 1020
                UpEventUtil.reportSource("notification")
                reportEvent("Notificationbar_PhoneBoost_Click")
                openAccelerate(2)
            }
            102 -> {
                pendingNotificationCode = 102
                reportEvent("Notification_PhoneBoost_Click")
                openAccelerate(3)
            }
            3 -> {
                openSecurity()
            }
            301 ->  {
                if (intent.getBooleanExtra("intent_param_security_has_tip", false))
                    reportEvent("Notificationbar_Safety_ICON_Click")
                UpEventUtil.reportSource("notification")
                reportEvent("Notificationbar_Safety_Click")
                openSecurity()
            }
            1 -> {
                reportEvent("Notificationbar_Safety_Click ")
                reportEvent("Notificationbar_Click")
                IGGAgent.getInstance().flushEvents()
            }
            // Junk-clean modes 4, 17 and 117 are served again by handlePermissionResult when
            // storage has to be requested first.
            4 -> openJunkClean(-1)
            17 -> {
                if (intent.getBooleanExtra("intent_param_clean_has_tip", false))
                    reportEvent("Notificationbar_JunkFiles_ICON_Click")
                UpEventUtil.reportSource("notification")
                reportEvent("Notificationbar_JunkFiles_Click")
                openJunkClean(3)
            }
            117 -> {
                RemoteViewManager.cancelNotification(102)
                reportEvent("Notification_JunkFiles_Click")
                openJunkClean(5)
            }
            6 -> {
                if (from == 1)
                    reportEvent("Notificationbar_Notification_Click ")
                openNotificationClean()
            }
            0 -> {
            }
            7 -> openActivity(ImageCleanScanActivity::class.java)
            801 -> {
                reportEvent("Notificationbar_BatteryProtect_Click")
                openBatteryProtect()
            }
            802 -> {
                ComponentFactory.getInstance().getBatteryComponent().startBatterySave(this)
            }
            8 -> openBatteryProtect()
            16 -> openActivity(AccelerateScanAndListActivity::class.java)
            // Mode 20 is the mode the polling timer relaunches with once usage access appears.
            20 -> continueAfterPermission()
            201 -> {
                permissionType = R.id.tv_software_management
                continueAfterPermission()
            }
            21 -> {
            }
            5 -> openAppManage()
            else -> {
                ApkUtil.launchApp(BaseApp.getInstance().context.applicationContext)
            }
        }
        if (jumpTo != null) handleJumpPage(jumpTo)
    }

    /**
     * Runs the page jump 500 ms later on the main looper. Empty strings return early, and names
     * other than TrashList and Accelerate do nothing.
     */
    private fun handleJumpPage(jumpTo: String?) {
        if (TextUtils.isEmpty(jumpTo)) return
        Handler().postDelayed({
            when (jumpTo) {
                "TrashList" -> openJunkClean(-1)
                "Accelerate" -> openAccelerate(2)
            }
        }, 500)
    }

    /**
     * Resumes the feature recorded in permissionType once usage access is granted; any other type
     * does nothing. For a boost, pendingNotificationCode picks the mode: 1020 gives 2, 102 gives 3
     * and anything else gives 0. The first two reset it to -1, so a later plain boost reports the
     * generic event.
     */
    private fun continueAfterPermission() {
        if (permissionType == R.id.tv_software_management) {
            reportEvent("AppManage_PermissionApplication1_Open")
            openAppManage()
        } else if (permissionType == R.id.tv_battery) {
            reportEvent("Battry_Permissionapplication_Opened")
            openBatteryProtect()
        } else if (permissionType == R.id.ram_accelerate) {
            reportEvent("Sum_PhoneBoost_PermissionApplication1_Open")
            val code: Int
            when (pendingNotificationCode) {
                1020 -> {
                    pendingNotificationCode = -1
                    reportEvent("Notificationbar_PhoneBoost_PermissionApplication1_Open")
                    code = 2
                }
                102 -> {
                    pendingNotificationCode = -1
                    reportEvent("Notification_PhoneBoost_PermissionApplication1_Open")
                    code = 3
                }
                else -> {
                    reportEvent("PhoneBoost_PermissionApplication1_Open")
                    code = 0
                }
            }
            openAccelerate(code)
        }
    }

    /**
     * Asks for both storage permissions through PermissionsHelper; the grant comes back through
     * onPermissionGranted.
     */
    fun requestStoragePermission(listener: RationaleListener?) {
        if (permissionType == R.id.garbage_cleaning) {
            reportEvent("JunkFiles_StoragePermissionApplication_Show")
        }
        PermissionsHelper.requestPermissions(
            this,
            listener,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Handles every grant. Storage grants update the storage property, code 100001 reruns
     * openAppManage, and handlePermissionResult always runs. Example: an app-manage grant with
     * intentMode 0 reaches handlePermissionResult with tv_software_management, which matches
     * nothing there.
     */
    override fun onPermissionGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        super.onPermissionGranted(requestCode, grantPermissions)
        // Only the first granted permission decides the storage branch.
        val first = grantPermissions[0]
        L.debug("$first  onSucceed  $requestCode")
        if (first == Manifest.permission.READ_EXTERNAL_STORAGE || first == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            upStoragePermissionEvent()
            if (permissionType == R.id.garbage_cleaning) {
                reportEvent("JunkFiles_StoragePermissionApplication_Click")
            }
        }
        if (requestCode == 100001) {
            openAppManage()
        }
        handlePermissionResult(permissionType)
    }


    /**
     * Stores "Y" or "N" in the permission_storage_read property from the current permission state.
     */
    fun upStoragePermissionEvent() {
        UpEventUtil.setProperty(
            "permission_storage_read", if (hasStoragePermission()) "Y" else "N")
    }

    fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Looks a view up once and caches it by id. A null result is stored but looked up again on the
     * next call, because the null check treats it as missing. The cast is unchecked, so asking for
     * the wrong type fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedViewById(id: Int): T {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById<View>(id)
            viewCache!![id] = view
        }

        return view as T
    }
    /**
     * A pending junk-clean intentMode is served first and then reset to 0, so it runs once.
     * Otherwise btn_home opens junk clean in mode 0, garbage_cleaning opens it in mode 2, and
     * other types do nothing.
     */
    private fun handlePermissionResult(permissionType: Int) {
        when {
            intentMode == 17 -> {
                openJunkClean(3)
                intentMode = 0
            }
            intentMode == 117 -> {
                openJunkClean(5)
                intentMode = 0
            }
            intentMode == 4 -> {
                openJunkClean(-1)
                intentMode = 0
            }
            else -> {
                when (permissionType) {
                    R.id.btn_home -> {
                        openJunkClean(0)
                    }
                    R.id.garbage_cleaning -> {
                        openJunkClean(2)
                    }
                }
            }
        }
    }
    /**
     * With storage access, a deep-clean request opens DepthCleanActivity whatever the mode.
     * Otherwise a clean within the last 30 minutes opens the result screen with 0 bytes, and an
     * older one opens the trash list with the mode. Example: a clean 10 minutes ago, from
     * btn_home, calls startTrashCleanResult(mode, 0L).
     */
    private fun openJunkClean(mode: Int) {
        if (PermissionsHelper.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {

            reportEvent("SUM_JunkFiles_Use")
            val time = System.currentTimeMillis() -
                    SPHelper.getInstance().getLong("last_clean_trash_time", 0L)
            if (permissionType == R.id.garbage_cleaning) {
                //深度清理
                openActivity(DepthCleanActivity::class.java)
            } else if (time < 1800000L) {
                IntentUtil.startTrashCleanResult(this, mode, 0L)
            } else {
                IntentUtil.startTrashList(this, mode)
            }
        } else {
            requestStoragePermission(getRationaleListener())
        }
    }
    /**
     * Needs usage access. With it, a due boost opens the scan list with the mode, and a boost not
     * yet due opens AccelerateDetailActivity with mode 0; without it the permission dialog is
     * shown.
     */
    private fun openAccelerate(mode: Int) {
        permissionType = R.id.ram_accelerate
        if (getMissingUsageStatsPermissionList(this).isEmpty()) {
            reportEvent("SUM_PhoneBoost_Use")
            if (AccelerateManager.isAccelerateDue()) {
                IntentUtil.startAccelerateScanAndList(this, mode)
            } else {
                startActivity(Intent(this, AccelerateDetailActivity::class.java).apply {
                    putExtra("intent_param_mode", 0)
                })
            }
        } else {
            reportEvent("Sum_PhoneBoost_PermissionApplication1_Show")
            resetAndShowPermissionDialog(601)
        }
    }
    /**
     * The dialog is reused while it is non-null, so the permission name is only set when it
     * is created. The continue listener is set again on every show, so it always carries the
     * requestCode of the latest call. After continue, the dialog is dismissed and nulled, so the
     * next show builds a fresh one. Show events are reported only for ram_accelerate and
     * tv_battery; other types return without one.
     */
    private fun resetAndShowPermissionDialog(requestCode: Int) {
        if (permissionDialog == null) {
            permissionDialog = PermissonSingleDialog()
            permissionDialog?.setPermission(getAppUsagePermissionLabel(this))
        }
        permissionDialog?.show(supportFragmentManager)
        permissionDialog?.confirmClick = {
            when(permissionType) {
                R.id.ram_accelerate -> {
                    if (pendingNotificationCode == 1020) {
                        reportEvent("Notificationbar_PhoneBoost_PermissionApplication1_Click")
                    } else if (pendingNotificationCode == 102) {
                        reportEvent("Notification_PhoneBoost_PermissionApplication1_Click")
                    } else {
                        reportEvent("PhoneBoost_PermissionApplication1_Click")
                    }
                    reportEvent("Sum_PhoneBoost_PermissionApplication1_Click")
                }
                R.id.tv_software_management -> {
                    reportEvent("AppManage_PermissionApplication1_Click")
                }
                R.id.tv_battery -> {
                    reportEvent("Battry_Permissionapplication_continue_Click")
                }
            }
            if (permissionDialog != null) {
                permissionDialog?.dismiss()
                permissionDialog = null
            }

            requestUsagePermission(requestCode)
            if (canStartPermissionTimer(this)) {
                // Polling starts only when canStartPermissionTimer allows it; otherwise only
                // onResume notices the grant.
                startPermissionCheckTimer()
            }

        }
        when(permissionType) {
            R.id.ram_accelerate -> {
                if (pendingNotificationCode == 1020) {
                    reportEvent("Notificationbar_PhoneBoost_PermissionApplication1_Show")
                } else if (pendingNotificationCode == 102) {
                    reportEvent("Notification_PhoneBoost_PermissionApplication1_Show")
                } else {
                    reportEvent("PhoneBoost_PermissionApplication1_Show")
                }
            }
            R.id.tv_battery -> reportEvent("Battry_Permissionapplication_Show")
            else -> return
        }
    }
    /**
     * Opens the usage-access settings with request 10086, which the polling timer can later
     * finish, and marks the request so onResume resumes the feature. 500 ms later it reports the
     * guide event for the current type and shows the floating guide for requestCode; onResume
     * dismisses that overlay.
     */
    private fun requestUsagePermission(requestCode: Int) {
        PermissionsHelper.openUsageAccessSetting(this, 10086)
        isPermissionRequested = true
        BaseApp.runOnUiThreadDelayed(Runnable {
            if (permissionType == R.id.ram_accelerate) {
                if (pendingNotificationCode == 1020) {
                    reportEvent("Notificationbar_PhoneBoost_PermissionApplication1_Guide_Show")
                } else if (pendingNotificationCode == 102) {
                    reportEvent("Notification_PhoneBoost_PermissionApplication1_Guide_Show")
                } else {
                    reportEvent("PhoneBoost_PermissionApplication1_Guide_Show")
                }
                reportEvent("Sum_PhoneBoost_PermissionApplication1_Guide_Show")
            } else if (permissionType == R.id.tv_software_management) {
                reportEvent("AppManage_PermissionApplication1_Guide_Show")
            } else if (permissionType == R.id.tv_battery) {
                reportEvent("Battry_Permissionapplication_Guide_Show")
            }

            FloatWindow.showPermissionViewWithType(this, requestCode)
        }, 500)
    }

    /**
     * Records the current app language as the setting_lang property.
     */
    fun updateLanguage() {
        val lang = LocalManageUtil.getLanguage(BaseApp.getInstance().context)
        L.debug("RestartAppCommand updateLanguage = $lang")
        UpEventUtil.setProperty("setting_lang", lang)
    }

    /**
     * Wires the drawer listener and the RxBus subscriptions, all bound to the activity lifecycle.
     */
    override fun initListener() {
        UpEventUtil.reportHomeShow()
        findCachedViewById<DrawerLayout>(R.id.mDrawer).addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
            // The first open stores has_show_nav and hides the nav dot from then on.
            override fun onDrawerOpened(drawerView: View) {
                if (!SPHelper.getInstance().getBoolean("has_show_nav", false)) {
                    SPHelper.getInstance().putBoolean("has_show_nav", true)
                    setNavDot()
                }
            }

            override fun onDrawerClosed(drawerView: View) {}
            override fun onDrawerStateChanged(newState: Int) {}
        })

        // Sticky, so a restart command posted before this subscription is still seen; it is
        // removed after handling, so it fires once.
        RxBus.getInstance().observeSticky(RestartAppCommand::class.java)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                L.debug("RestartAppCommand")
                RxBus.getInstance().removeSticky(RestartAppCommand::class.java)
                updateLanguage()
            }, Consumer<Throwable> { it.printStackTrace() })

        RxBus.getInstance().observe(RefreshNoteCountCommand::class.java)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { updateNoteAlert() }, Consumer<Throwable> { it.printStackTrace() })
        RxBus.getInstance().observe(RefreshCleanCommand::class.java)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { }, Consumer<Throwable> { it.printStackTrace() })
        // There is no observeOn here, so setNavDot runs on the thread that posts the command.
        RxBus.getInstance().observe(RefreshNavDotCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe(Consumer { setNavDot() }, Consumer<Throwable> { it.printStackTrace() })
        RxBus.getInstance()
            .observeSticky(BatteryCommand::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { command ->
                batteryPercent = command.getLevel()
                var totalBattery = SPHelper.getInstance()
                    .getLong("battery_use_time", 0L)
                // When battery_use_time is 0 it is seeded once with 65,520,000 ×
                // (batteryTemperature / 3000). Example: 3000 gives 65,520,000 and 4000 gives
                // 87,360,000.
                if (totalBattery == 0L) {
                    totalBattery = (65520000L * (batteryTemperature / 3000L)).toLong()
                    SPHelper.getInstance().putLong(
                        "battery_use_time", totalBattery)
                }
                // The time left scales with the percent: 65,520,000 at 50% gives 32,760,000.
                // Unlike refreshHomeCards, this does not add add_save_time.
                val timeRemaining = (totalBattery * (batteryPercent / 100f)).toLong()
                batteryView?.findViewById<TextView>(R.id.time_hour)?.text =
                    CommonUtils.getHoursPart(timeRemaining).toString()
                val min = CommonUtils.getMinutesPart(timeRemaining)
                if (min in 1L..9L) {
                    batteryView?.findViewById<TextView>(R.id.time_min)?.text = "0${min.toString()}"
                } else {
                    batteryView?.findViewById<TextView>(R.id.time_min)?.text = min.toString()
                }
                val mImageView = batteryView?.findViewById<ImageView>(R.id.battery)
                val layerDrawable = mImageView?.drawable as LayerDrawable

                val clipDrawable =
                    layerDrawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
                // Same 0 to 9100 level mapping as in initView.
                val level = (batteryPercent / 100f * 91 * 100).toInt()
                clipDrawable.setLevel(level)
                batteryView?.findViewById<TextView>(R.id.tv_percent)?.text = batteryPercent.toString()
            }, Consumer<Throwable> { it.printStackTrace() })
    }

    /**
     * A stored "0" clears the security alert with an empty string; any other count is passed on as
     * text.
     */
    private fun updateSecurityCount() {
        if ("0" == SPHelper.getInstance()
                .getString("count_security", "0")
        ) {
            RemoteViewManager.setSecurityAlert("")
        } else {
            RemoteViewManager.setSecurityAlert(SPHelper.getInstance().getString("count_security", "0"))
        }
    }

    /**
     * With the notification-clean switch off it returns without touching the badge. Otherwise an
     * empty count hides the badge and a non-empty one shows it.
     */
    private fun updateNoteAlert() {
        if (!SPHelper.getInstance().getBoolean("notification_clean_switch_on", false))
            return
        val mNoteAlert = findCachedViewById<TextView>(R.id.tv_note_alert)
        if (TextUtils.isEmpty(RemoteViewManager.getNoteCount())) {
            mNoteAlert.visibility = View.INVISIBLE
        } else {
            mNoteAlert.visibility = View.VISIBLE
            mNoteAlert.text = RemoteViewManager.getNoteCount()
        }
    }
    /**
     * Reuses one dialog. Continue sets isAutoStartPending and opens the guide, and the next
     * onResume asks the user through checkAutoStartResult.
     */
    private fun showAutoStartDialog() {
        if (autoStartDialog == null) {
            autoStartDialog = AutoStartCheckDialog()
        }
        autoStartDialog?.setContinueClick {
            reportEvent("Home_Auto_Dialoge_Open_Click")
            isAutoStartPending = true
            CleanPermissionHelper.openAutoStartGuide(this)
        }
        autoStartDialog?.show(supportFragmentManager, "")
        reportEvent("Home_Auto_Dialoge_Show")

    }

    /**
     * Runs on each onResume but acts only after the guide was opened. It hides the guide overlay,
     * asks whether auto-start was enabled, reports a yes, and clears the flag so the check happens
     * once.
     */
    private fun checkAutoStartResult() {
        if (isAutoStartPending) {
            FloatWindow.dismissOtherAutoStartPermissionView(this)
            CleanPermissionHelper.showAutoStartCheckDialog(this, object : CleanPermissionHelper.OnUserCheckCallback {
                override fun onDismissed() {

                }

                override fun onResult(userChecked: Boolean) {
                    if (userChecked) {
                        reportEvent("Home_Auto_Opened")
                    }

                }
            })
            isAutoStartPending = false
        }
    }

    /**
     * Handles a new launch into the running activity: reports events, runs a user-started version
     * check when extra_check_upgrade is true, then reads the same extras as initIntent again and
     * routes them.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        initEvents()

        if (intent!!.getBooleanExtra("extra_check_upgrade", false)) {
            checkVersion(true)
        }
        jumpPage = intent.getStringExtra("extra_jump_page")
        intentMode = intent.getIntExtra("intent_param_mode", 0)
        intentFrom = intent.getIntExtra("intent_param_from", 0)
        notificationType = intent.getIntExtra("extra_notification_type", -1)
        handleIntentMode(intentMode, intentFrom, jumpPage, intent)
    }

    /**
     * Refreshes the cards and badges, stops the polling and the guide overlay, then finishes any
     * permission round trip that is still open.
     */
    override fun onResume() {
        super.onResume()
        refreshHomeCards()
        addGlobalLayoutListener()

        ADHelper.preloadAds()
        ADHelper.preloadAds()
        IGGAgent.getInstance().flushEvents()

        cancelTimer()
        refreshRamAlert()
        updateSecurityCount()
        updateNoteAlert()
        checkAutoStartResult()
        FloatWindow.dismissPermissionView(this, false)
        RxBus.getInstance().post(RestartNoteServiceCommand())
        // Reopens junk clean in mode 2 only after a return from the permission settings with
        // storage granted, when deep clean was the last request. storageSetupClicked is cleared
        // below, so this happens once.
        if (permissionType == R.id.garbage_cleaning && storageSetupClicked && PermissionsHelper.hasPermissions(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        ) {
            openJunkClean(2)
        }
        // Loads the app strip once, the first time usage access is found, guarded by the
        // first_get_permission flag.
        val applist = getMissingUsageStatsPermissionList(this)
        if (applist.isEmpty() && SPHelper.getInstance()
                .getBoolean("first_get_permission", true)
        ) {
            loadBgApps()
            SPHelper.getInstance()
                .putBoolean("first_get_permission", false)
        }
        storageSetupClicked = false
        // On return from the usage-access settings, the feature resumes only if access is now
        // granted; the request mark is cleared either way, so declining ends the flow.
        if (isPermissionRequested) {
            if (applist.isEmpty()) {
                continueAfterPermission()
            }
            isPermissionRequested = false
        }
        refreshRomAlert()
    }
    
    /**
     * When the app has left the foreground, sends the reports and flushes them.
     */
    override fun onStop() {
        super.onStop()
        if (!ApkUtil.isAppForeground(applicationContext)) {
            initEvents()
            IGGAgent.getInstance().flushEvents()
        }
    }

    override fun getThemeId(): Int {
        return R.layout.activity_main
    }
    /**
     * Dismisses the permission dialog and stops polling. INSTANCE is cleared only if it still
     * points to this activity, since a newer instance may have replaced it; the home receiver is
     * unregistered after super.onDestroy.
     */
    override fun onDestroy() {
        Action.LeoLog(  "onDestroy")
        if (permissionDialog != null) {
            permissionDialog?.dismiss()
            permissionDialog = null
        }
        cancelTimer(  )
        if (INSTANCE === this) INSTANCE = null

        super.onDestroy()

        unregisterReceiver(mHomeWatcherReceiver)
    }

    /**
     * On API 23 and up the status bar is white with dark icons and content drawn under it. On API
     * 21 and 22 it is transparent with translucent navigation. Older versions are left as they
     * are.
     */
    override fun setStatusBar() {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                val decorView = window.decorView
                decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
                window.statusBarColor = Color.WHITE
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
        }
    }

    override
    /**
     * Positions the RAM, storage and note badges after layout, once ram_accelerate has a width.
     * Layout direction 1 is View.LAYOUT_DIRECTION_RTL: then each badge gets the right-side
     * background and a right margin, otherwise a left margin, of half that width. Example: a width
     * of 240 gives 120 px.
     */
    fun onGlobalLayout() {
        val tipWidth = findCachedViewById<TextView>(R.id.tv_ram_alert).layoutParams as ViewGroup.MarginLayoutParams
        if (1 == findCachedViewById<TextView>(R.id.ram_accelerate).layoutDirection) {
            findCachedViewById<TextView>(R.id.tv_ram_alert).setBackgroundResource(R.drawable.bg_main_alerted_right)
            tipWidth.rightMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        } else {
            findCachedViewById<TextView>(R.id.tv_ram_alert).setBackgroundResource(R.drawable.bg_main_alerted)
            tipWidth.leftMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        }
        findCachedViewById<TextView>(R.id.tv_ram_alert).requestLayout()

        val tipWidth1 = findCachedViewById<TextView>(R.id.tv_rom_alert).layoutParams as ViewGroup.MarginLayoutParams
        if (1 == findCachedViewById<TextView>(R.id.ram_accelerate).layoutDirection) {
            findCachedViewById<TextView>(R.id.tv_rom_alert).setBackgroundResource(R.drawable.bg_main_alerted_right)
            tipWidth1.rightMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        } else {
            findCachedViewById<TextView>(R.id.tv_rom_alert).setBackgroundResource(R.drawable.bg_main_alerted)
            tipWidth1.leftMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        }
        findCachedViewById<TextView>(R.id.tv_rom_alert).requestLayout()

        val tipWidth2 = findCachedViewById<TextView>(R.id.tv_note_alert).layoutParams as ViewGroup.MarginLayoutParams
        if (1 == findCachedViewById<TextView>(R.id.ram_accelerate).layoutDirection) {
            findCachedViewById<TextView>(R.id.tv_note_alert).setBackgroundResource(R.drawable.bg_main_alerted_right)
            tipWidth2.rightMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        } else {
            findCachedViewById<TextView>(R.id.tv_note_alert).setBackgroundResource(R.drawable.bg_main_alerted)
            tipWidth2.leftMargin = findCachedViewById<TextView>(R.id.ram_accelerate).width / 2
        }
        findCachedViewById<TextView>(R.id.tv_note_alert).requestLayout()
        findCachedViewById<TextView>(R.id.ram_accelerate).viewTreeObserver.removeOnGlobalLayoutListener(this)


    }

    /**
     * Closes the ad library's dialog if it is showing and clears its static reference; any
     * exception is caught and printed.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (CleanMasterAds.mDialog != null && CleanMasterAds.mDialog.isShowing) {
                CleanMasterAds.mDialog.cancel()
                CleanMasterAds.mDialog.dismiss()
                CleanMasterAds.mDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
