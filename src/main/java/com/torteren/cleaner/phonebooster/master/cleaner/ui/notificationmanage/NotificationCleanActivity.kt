/*
 * Shows a list where the user picks which installed apps have their notifications cleaned up, and
 * saves each choice through NotificationCleanAppDaoHelper. On startup a background task sorts the
 * user apps into opened, social and not-opened buckets. loadRecentNotifications then turns those
 * buckets, on the main thread, into one adapter list of group header items and app items (itemType
 * 0). A tap flips one app, or every app under a group header. Each flip writes the DAO, refreshes
 * adapter rows at position + 1 and posts NoteChangedCommand over RxBus. A master switch in the
 * first header view is saved under notification_clean_switch_on and read again on resume.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.NoteChangedCommand
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanAppDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanKeyDaoHelper
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanKey
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_notification_manager.*

class NotificationCleanActivity : BaseActivity() {
    // Created in initData and null-checked everywhere, so calls made before it exists do nothing.
    private var mAdapter: NotificationAppAdapter? = null
    // The checkbox inside the switch header view. Its checked state mirrors the
    // notification_clean_switch_on preference.
    private var mNoticeCheckBox: CheckBox? = null
    // The three buckets are filled by loadInstalledPkg on an io thread. They are read only after
    // observeOn hands control to the main thread.
    private val openedApps: MutableList<AppInfo> = ArrayList()
    private val socialApps: MutableList<AppInfo> = ArrayList()
    private val notOpenApps: MutableList<AppInfo> = ArrayList()
    // Assigned in initListeners before the background load starts. If it were still null there,
    // listPackage would be null and no app would come out as opened.
    private var notificationCleanAppDaoHelper: NotificationCleanAppDaoHelper? = null

    // Fills the buckets and returns false only when there are no user apps. A stored package, or
    // an existing isNotified flag, puts an app in openedApps. Otherwise HOT_SOCIAL membership
    // picks socialApps, and everything else goes to notOpenApps.
    private fun loadInstalledPkg(): Boolean {
        val list: List<AppInfo>? = AppInstallReceiver.getUserApps()
        if (list == null || list.isEmpty()
        ) {
            return false
        }

        if (SPHelper.getInstance().getBoolean("first_open_notification_clean", true)) {
            SPHelper.getInstance().putBoolean("first_open_notification_clean", false)
        }


        // The stored set of apps the user turned on. It is matched by packageName only.
        val listPackage: List<NotificationCleanApp>? = notificationCleanAppDaoHelper?.loadAll()

        // The messaging app, when found and not stored, goes to socialApps even if HOT_SOCIAL does
        // not list it.
        val appInfoMessging: AppInfo? = findMessingApk()
        appInfoMessging?.let {
            if (listPackage != null && listPackage.isNotEmpty() && listPackage.any { noteApp ->
                    noteApp.packageName == appInfoMessging.packageName
                }) {
                appInfoMessging.isNotified = true
            }
            if (appInfoMessging.isNotified) {
                openedApps.add(appInfoMessging)
            } else {
                socialApps.add(appInfoMessging)
            }
        }

        for (app in list) {
            // Skips the messaging app because it was already placed above. Without this it could
            // appear twice.
            if (appInfoMessging != null && app.packageName == appInfoMessging.packageName) {
                continue
            }
            if (listPackage != null && listPackage.isNotEmpty() && listPackage.any { noteApp ->
                    noteApp.packageName == app.packageName
                }) {
                app.isNotified = true
            }
            if (app.isNotified) {
                openedApps.add(app)
            } else if (Constants.HOT_SOCIAL.contains(app.packageName)) {
                socialApps.add(app)
            } else {
                notOpenApps.add(app)
            }
        }
        return true
    }

    // Looks for a launcher app whose package name suggests an SMS/messaging client.
    private fun findMessingApk(): AppInfo? {
        val pm = packageManager
        var packages: List<ResolveInfo?>? = ArrayList()
        val intent = Intent(Intent.ACTION_MAIN, null)
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        // If the query throws, packages stays an empty list and the method returns null.
        try {
            packages = pm.queryIntentActivities(intent, 0)
        } catch (e: Exception) {
        }
        if (packages != null) {
            val size = packages.size
            for (i in 0 until size) {
                val res: ResolveInfo = packages[i] ?: continue
                val info: ActivityInfo = res.activityInfo ?: continue
                val pkgName: String = info.packageName ?: continue
                // The first launcher entry whose package name matches wins. If getApplicationInfo
                // throws for it, the loop moves on to the next match.
                if (pkgName.contains("mms") || pkgName.contains("messaging")) {

                    try {
                        val appInfo: ApplicationInfo = pm.getApplicationInfo(pkgName, 8192)
                        val appName: String = pm.getApplicationLabel(appInfo).toString()
                        val icon = pm.getApplicationIcon(appInfo)
                        return AppInfo(pkgName, appName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return null
    }

    // Counts only app rows (itemType 0) whose isNotified is true and reports the count as a value
    // event. Header rows are ignored even when flagged.
    private fun setTotalNum() {
        var intercept_app_num = 0
        mAdapter?.data?.forEach {
            if (it != null && it.itemType == 0 && it.isNotified
            ) {
                intercept_app_num++
            }
        }
        UpEventUtil.onValueEvent("data_notice_intercept_app_num", intercept_app_num.toString())
    }

    // Used for group headers. It first pushes the new state to every app in the group, then sets
    // the header's own flag and redraws its row. When isGroupChange is false it also redraws the
    // label row, reports the total and broadcasts the change.
    private fun setAppNotify(
        appInfo: AppInfo,
        isNotified: Boolean,
        pos: Int,
        isGroupChange: Boolean
    ) {
        setGroupNotify(appInfo.itemType, isNotified)
        appInfo.isNotified = isNotified
        mAdapter?.notifyItemChanged(pos + 1)
        if (!isGroupChange) {
            mAdapter?.let {
                it.notifyItemChanged(it.labelPosition + 1)
            }
            setTotalNum()
            RxBus.getInstance().post(NoteChangedCommand())
        }
    }

    // Turning the switch off shows the adapter background and calls
    // RemoteViewManager.setNoteCount. Turning it on only hides the background. The list data is
    // left unchanged either way.
    private fun setNotificationSwitch(isChecked: Boolean) {
        mNoticeCheckBox?.isChecked = isChecked
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", isChecked)
        if (isChecked) {
            mAdapter?.setBgVisible(false)
        } else {
            mAdapter?.setBgVisible(true)
            RemoteViewManager.setNoteCount("")
        }
    }

    // Applies the group's new state to every app item that follows the group header.
    private fun setGroupNotify(type: Int, isNotified: Boolean): Boolean {
        var foundHead = false
        mAdapter?.data?.let {
            for ((index, item) in it.withIndex()) {
                if (!foundHead) {
                    if (item != null && type == item.itemType) {
                        foundHead = true
                    }
                } else {
                    if (item != null && item.itemType == 0) {
                        changeAppNotified(item, !isNotified, index, false)
                    } else {
                        // Stops at the first row that is not an app, which is the next header, so
                        // only this group's apps are touched.
                        return false
                    }
                }
            }
        }
        return false
    }

    // isNotified is the app's current state, and the method flips it. true means remove the app
    // from the DAO and clear its flag. false means insert it and set the flag. isToast is true
    // only for a direct tap, so it also decides whether totals and the broadcast happen here.
    private fun changeAppNotified(
        appInfo: AppInfo?,
        isNotified: Boolean,
        pos: Int,
        isToast: Boolean
    ) {
        if (isNotified) {
            appInfo?.isNotified = false
            if (isToast) {
                ToastUtils.showShort(getString(R.string.Notificationbar_Cleanup_toast2, appInfo?.appName))
            }
            notificationCleanAppDaoHelper?.remove(appInfo?.packageName)
        } else {
            appInfo?.isNotified = true
            if (isToast) {
                ToastUtils.showShort(getString(R.string.Notificationbar_Cleanup_toast, appInfo?.appName))
            }
            notificationCleanAppDaoHelper?.insert(NotificationCleanApp(appInfo?.packageName, appInfo?.appName))
        }
        mAdapter?.notifyItemChanged(pos + 1)
        // Bulk group changes return here so the total and broadcast run once, in setAppNotify, not
        // once per app.
        if (!isToast) {
            return
        }
        mAdapter?.let {
            // refreshAfterPosition is called only when the tapped row sits below the label row.
            // Rows above it are not refreshed.
            if (it.labelPosition < pos + 1) {
                it.refreshAfterPosition(pos)
            }
        }
        setTotalNum()
        RxBus.getInstance().post(NoteChangedCommand())
    }

    override fun layoutId(): Int {
        return R.layout.activity_notification_manager
    }

    override fun initViews() {

    }

    // Records the current day, sets up the title and list, and adds two header views. The switch
    // header comes first and the keyword header second.
    override fun initData(savedInstanceState: Bundle?) {
        SPHelper.getInstance().putValue("last_notificationbarcleanup_day", TimeUtil.getCurrentDay())
        UpEventUtil.initStatistics()
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Notificationbarcleanup_name)


        val linearLayoutManager = LinearLayoutManager(applicationContext)
        recycler_view?.layoutManager = linearLayoutManager

        // With no item animator, the many notifyItemChanged calls from group toggles redraw rows
        // without change animations.
        recycler_view?.itemAnimator = null

        mAdapter = NotificationAppAdapter()

        val headView = layoutInflater.inflate(
            R.layout.layout_notificaitonbar_clean_cb_header,
            recycler_view,
            false
        )
        mNoticeCheckBox = headView.findViewById(R.id.cb_notification)
        // A checked switch is not turned off right away. A confirm dialog is shown first, and only
        // its confirm callback turns it off. An unchecked switch is turned on directly.
        headView.setOnClickListener {
            if (mNoticeCheckBox != null && mNoticeCheckBox!!.isChecked) {
                getActivity()
            } else {
                reportEvent("Notificationbarcleanup_cleanup_Opened")
                setNotificationSwitch(true)
            }
        }
        // Defaults to on when nothing is stored yet.
        val notificationSwitch = SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)
        mNoticeCheckBox?.isChecked = notificationSwitch
        mAdapter?.setBgVisible(!notificationSwitch)
        mAdapter?.addHeaderView(headView)

        val keyHeadView = layoutInflater.inflate(
            R.layout.layout_notificationbar_clean_key_header,
            recycler_view,
            false
        )
        keyHeadView.setOnClickListener {
            reportEvent("Notificationbarcleanup_Keyword_Click")
            startActivity(
                Intent(
                    this,
                    NotificationCleanKeyHintActivity::class.java
                )
            )
        }
        mAdapter?.addHeaderView(keyHeadView)


        recycler_view?.adapter = mAdapter

        RxBus.getInstance().post(NoteChangedCommand())
    }

    override fun initListeners() {

        // 默认添加推荐关键字
        if (SPHelper.getInstance().getBoolean("notification_clean_add_default_key", true)) {
            SPHelper.getInstance().putBoolean("notification_clean_add_default_key", false)
            val defaultKeys =
                listOf(
                    getString(R.string.Notificationbar_Cleanup_Keywords_Payments),
                    getString(R.string.Notificationbar_Cleanup_Keywords_receipt),
                    getString(R.string.Notificationbar_Cleanup_Keywords_Code),
                    getString(R.string.Notificationbar_Cleanup_Keywords_Credit),
                    getString(R.string.Notificationbar_Cleanup_Keywords_Flight)
                )
            val notificationCleanKeyDbHelper = NotificationCleanKeyDaoHelper()
            defaultKeys.forEach { key ->
                notificationCleanKeyDbHelper.insert(NotificationCleanKey(key))
            }
        }
        val showHint = intent.getBooleanExtra("intent_param_has_tip", false)
        if (showHint) {
            reportEvent("Notificationbar_Notice_ICON_Click")
        }
        val notifyActivityFrom: Int = intent.getIntExtra("intent_param_mode", -1)
        // Extra analytics are sent only when intent_param_mode equals 1212. Any other value,
        // including the missing default of -1, skips them.
        if (notifyActivityFrom == 1212) {
            reportEvent("Notificationbar_Notice_Click")

            reportEvent("SUM_Notification_Use")
            UpEventUtil.logScreenName("notification")
            UpEventUtil.flushEvents()
        }

        notificationCleanAppDaoHelper =
            NotificationCleanAppDaoHelper(this)

        // Runs the app scan off the main thread and stops delivery once the lifecycle ends. The
        // list is built whatever the Boolean result is, so an empty scan gives an empty list.
        // Errors are only logged.
        Observable.just(1)
            .map { loadInstalledPkg() }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { b ->
                if (isFinishing) {
                    return@Consumer
                }
                loadRecentNotifications()
            }, Consumer { throwable ->
                L.e("ScanningCommand err " + throwable.message)
            }
            )

    }

    // Builds rows in this order: closed label (type 2), Others header (type 5) with notOpenApps,
    // Social header (type 3) with socialApps, then Opened header (type 1) with openedApps. For
    // example, 2 not-opened, 1 social and 3 opened apps give label 0, Others 1, apps 2 to 3,
    // Social 4, app 5, Opened 6, apps 7 to 9. That makes thirdItemPosition 1 and firstItemPosition
    // 4.
    private fun loadRecentNotifications() {
        val list: MutableList<AppInfo> = ArrayList()
        if (socialApps.isNotEmpty() || notOpenApps.isNotEmpty()) {
            // labelPosition is set only when the closed section exists. Otherwise the adapter
            // keeps whatever value it already had.
            mAdapter?.labelPosition = list.size
            list.add(
                AppInfo(
                    2,
                    getString(com.belmenix.android.battery.R.string.InformationProtection_ClosedApp)
                )
            )

            if (notOpenApps.isNotEmpty()) {
                val appInfo = AppInfo(
                    5,
                    getString(com.belmenix.android.battery.R.string.Notificationbarcleanup_Others)
                )
                // On the very first visit, every not-opened app and its header are switched on and
                // stored. The apps still stay under Others in this list.
                if (SPHelper.getInstance().getBoolean("is_first_to_notification_clean", true)) {
                    reportEvent("InformationProtection_cleanup_Opened")
                    SPHelper.getInstance().putBoolean("is_first_to_notification_clean", false)
                    appInfo.isNotified = true
                    for (notOpenApp in notOpenApps) {
                        notOpenApp.isNotified = true
                        notificationCleanAppDaoHelper?.insert(
                            NotificationCleanApp(
                                notOpenApp.packageName,
                                notOpenApp.appName
                            )
                        )
                    }
                }
                mAdapter?.thirdItemPosition = list.size
                list.add(appInfo)
                list.addAll(notOpenApps)
            }

            if (socialApps.isNotEmpty()) {
                mAdapter?.firstItemPosition = list.size
                list.add(
                    AppInfo(
                        3,
                        getString(com.belmenix.android.battery.R.string.Notificationbarcleanup_Social)
                    )
                )
                list.addAll(socialApps)
            }
        }
        if (openedApps.isNotEmpty()) {
            list.add(
                AppInfo(
                    1,
                    getString(com.belmenix.android.battery.R.string.InformationProtection_OpenedApp)
                )
            )
            list.addAll(openedApps)
        }

        mAdapter?.setNewData(list)
    }

    override fun initCustomData() {

        // App rows toggle themselves and return. Headers 3, 4 and 5 skip fast repeat taps, show a
        // toast naming the group, then fall through to setAppNotify with the flipped state. Other
        // types, including the label and Opened header, do nothing.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val appInfo = mAdapter?.getItem(position) as? AppInfo ?: return@setOnItemClickListener
            when (appInfo.itemType) {
                0 -> {
                    changeAppNotified(
                        appInfo,
                        appInfo.isNotified,
                        position,
                        true
                    )
                    return@setOnItemClickListener
                }
                3 -> {
                    if (CommonUtil.isFastClick()) {
                        return@setOnItemClickListener
                    }
                    // The first toast is shown when turning on and the second when turning off,
                    // the same choice changeAppNotified makes.
                    val str =
                        if (!appInfo.isNotified) R.string.Notificationbar_Cleanup_toast else R.string.Notificationbar_Cleanup_toast2
                    ToastUtils.showShort(
                        getString(
                            str, getString(
                                com.belmenix.android.battery.R.string.Notificationbarcleanup_Social
                            )
                        )
                    )
                }
                4 -> {
                    if (CommonUtil.isFastClick()) {
                        return@setOnItemClickListener
                    }
                    val str =
                        if (!appInfo.isNotified) R.string.Notificationbar_Cleanup_toast else R.string.Notificationbar_Cleanup_toast2
                    ToastUtils.showShort(
                        getString(
                            str, getString(
                                com.belmenix.android.battery.R.string.Notificationbarcleanup_System
                            )
                        )
                    )
                }
                5 -> {
                    if (CommonUtil.isFastClick()) {
                        return@setOnItemClickListener
                    }
                    val str =
                        if (!appInfo.isNotified) R.string.Notificationbar_Cleanup_toast else R.string.Notificationbar_Cleanup_toast2
                    ToastUtils.showShort(
                        getString(
                            str, getString(
                                com.belmenix.android.battery.R.string.Notificationbarcleanup_Others
                            )
                        )
                    )
                }
                else -> return@setOnItemClickListener
            }
            setAppNotify(appInfo, !appInfo.isNotified, position, false)
        }
    }

    // Reports the dialog being shown. The switch stays on unless the user confirms.
    private fun getActivity() {
        reportEvent("Notificationbarcleanup_cleanup_CloseTipDialoge_Show")
        val dialog = NotificationCleanOffConfirmDialog(
            this,
            object : CommonDialog.ConfirmListener {
                override fun call(view: View?) {
                    setNotificationSwitch(false)
                }
            })
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Reads the stored switch again each time the screen resumes, so the checkbox and
        // background always match the saved value.
        val checked = SPHelper.getInstance().getBoolean("notification_clean_switch_on", true)
        mNoticeCheckBox?.isChecked = checked
        mAdapter?.setBgVisible(!checked)
    }

    override fun onStop() {
        // Writes notification_clean_direct_open_list as false only when the activity is finishing
        // with the switch off. Stops without finishing leave it unchanged.
        if (isFinishing && mNoticeCheckBox != null && !mNoticeCheckBox!!.isChecked) {
            SPHelper.getInstance().putBoolean("notification_clean_direct_open_list", false)
        }
        super.onStop()
    }

    override fun onDestroy() {
        // Broadcasts once more as the screen is destroyed, so listeners get the final state.
        RxBus.getInstance().post(NoteChangedCommand())
        super.onDestroy()
    }
}
