package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import android.animation.ValueAnimator
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.CompetitionListModel
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissionUserConfirmDialog
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMissingPermissions
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getRecentlyUsedPackages
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

/**
 * The phone-boost scan-and-list screen. It lists the apps used recently that boost may stop,
 * lets the user choose them and hands the chosen ones to AccelerateCleaningActivity. While usage
 * access, accessibility or the background pop-up permission is lacking, it opens the settings
 * guide for the first lacking one and polls until it is granted.
 */
class AccelerateScanAndListActivity : BaseActivity() {

    class AppInfoDataSource : Serializable {
        var packageName: String? = null
        var appName: String? = null
        @Transient
        var icon: Drawable? = null
        var totalTime: Long? = null
        var lastTimeUsed: Long? = null
    }

    /**
     * What AccelerateCleaningActivity receives for each app to stop; the name is shown while it
     * is stopped.
     */
    class AppInfoDataIntent(val packageName: String, val appName: String?) : Serializable

    /**
     * One stopped app and when it was stopped, as stored in "current_accelerate_package_name_list".
     */
    class AppAccelerateInfo(val packageName: String, val time: Long)

    companion object {
        private const val KEY_ACCELERATE_LIST = "current_accelerate_package_name_list"

        /**
         * Name, icon and usage times per package, kept for the life of the process.
         */
        val cachedAppInfoMap: MutableMap<String, AppInfoDataSource> = HashMap()

        /**
         * Reads the stored boost history into map, oldest first. A missing or unreadable list
         * leaves map as it is.
         */
        @JvmStatic
        fun getAppInfoMap(map: MutableMap<String, AppAccelerateInfo>) {
            val json = SPHelper.getInstance().getString(KEY_ACCELERATE_LIST, "")
            if (TextUtils.isEmpty(json)) return
            try {
                val list: List<AppAccelerateInfo>? = Gson().fromJson(json, AppAccelerateInfoListToken().type)
                list?.forEach { map[it.packageName] = it }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The packages boost may stop: recently used ones that are installed user apps, not on
         * the white list, and not stopped within the last five minutes (AccelerateManager's
         * interval). Order of recent use is kept.
         */
        @JvmStatic
        fun selectStoppable(
            recent: List<String>,
            installed: Set<String>,
            whiteList: Collection<String>?,
            history: Map<String, AppAccelerateInfo>,
            now: Long
        ): List<String> {
            return recent.distinct().filter { pkg ->
                pkg in installed && (whiteList == null || pkg !in whiteList) &&
                        (history[pkg]?.let { now - it.time > TimeUnit.MINUTES.toMillis(5) } ?: true)
            }
        }
    }

    var appsData: ArrayList<AppInfoDataSource>? = ArrayList()
    val selectionMap: MutableMap<String, Boolean> = HashMap()
    var competitionList: CompetitionListModel? = null
    var needRescan = false
    var permissionTimer: Timer? = null
    var baseFlag = false
    val permissionConfirmDialog = PermissionUserConfirmDialog()

    private var from = 0
    private var scanning = false
    private val listItems = ArrayList<AppInfoDataSource>()
    private lateinit var recyclerView: RecyclerView
    private lateinit var btnAccelerate: Button
    private lateinit var cbChooseAll: CheckBox

    override fun getLayoutId2(): Int {
        return R.layout.activity_accelerate_scan_and_list
    }

    override fun initViews() {
        recyclerView = findViewById<RecyclerView>(R.id.rv_accelerate_apps)
        btnAccelerate = findViewById<Button>(R.id.btn_accelerate)
        cbChooseAll = findViewById<CheckBox>(R.id.cb_accelerate_all)
    }

    override fun initData(savedInstanceState: Bundle?) {
        titleBarView.setSubPageTitle(R.string.Home_PhoneBoost)
        from = intent.getIntExtra("extra_from", 0)
        competitionList = SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = AppsAdapter()
    }

    override fun initListeners() {
        cbChooseAll.setOnClickListener {
            listItems.forEach { selectionMap[it.packageName!!] = cbChooseAll.isChecked }
            invokeAnimateRecyclerRefresh()
            invokeUpdateAccelerateButton()
        }
        btnAccelerate.setOnClickListener { startAccelerate() }
    }

    override fun initCustomData() {
        baseFlag = true
        checkPermissionsAndScan()
    }

    override fun onResume() {
        super.onResume()
        if (baseFlag && !scanning && !needRescan && getMissingPermissions(this).isEmpty()) {
            permissionTimer?.cancel()
            FloatWindow.dismissPermissionView(this, false)
            scan()
        }
    }

    override fun onDestroy() {
        permissionTimer?.cancel()
        super.onDestroy()
    }

    private fun checkPermissionsAndScan() {
        val missing = getMissingPermissions(this)
        if (missing.isEmpty()) {
            scan()
        } else {
            invokeOpenPermissionGuide(missing[0])
        }
    }

    /**
     * The list is built on an io thread; a short reveal animation then hands the apps found to
     * ResultRevealAnimationListener, which fills appsData and the views.
     */
    private fun scan() {
        scanning = true
        Observable.fromCallable { loadStoppableApps(this) }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ newApps ->
                appsData?.clear()
                val reveal = ValueAnimator.ofFloat(0f, 1f).setDuration(300)
                reveal.addListener(ResultRevealAnimationListener(this, newApps))
                reveal.start()
            }, { it.printStackTrace() })
    }

    private fun loadStoppableApps(context: Context): ArrayList<AppInfoDataSource> {
        val installed = HashMap<String, String?>()
        AppInstallReceiver.getAllApps().forEach { installed[it.packageName] = it.appName }
        val history = LinkedHashMap<String, AppAccelerateInfo>()
        getAppInfoMap(history)
        val whiteList = SPHelper.getInstance().getObject("battery_save_white_list", BatterySaveListModel::class.java)?.data
        val usage = (context.getSystemService(Context.USAGE_STATS_SERVICE) as? UsageStatsManager)
            ?.queryAndAggregateUsageStats(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(8), System.currentTimeMillis())
        val result = ArrayList<AppInfoDataSource>()
        for (pkg in selectStoppable(getRecentlyUsedPackages(context), installed.keys, whiteList, history, System.currentTimeMillis())) {
            result.add(AppInfoDataSource().apply {
                packageName = pkg
                appName = installed[pkg]
                icon = AppInstallReceiver.getAppIcon(pkg)
                totalTime = usage?.get(pkg)?.totalTimeInForeground
                lastTimeUsed = usage?.get(pkg)?.lastTimeUsed
            })
        }
        return result
    }

    private fun startAccelerate() {
        val killList = ArrayList<AppInfoDataIntent>()
        appsData?.forEach {
            if (selectionMap[it.packageName] == true) killList.add(AppInfoDataIntent(it.packageName!!, it.appName))
        }
        if (killList.isEmpty()) return
        AccelerateManager.recordAccelerateNow()
        startActivity(Intent(this, AccelerateCleaningActivity::class.java).apply {
            putExtra("intent_param_needkill_packagenames", killList)
            putExtra("extra_from", from)
        })
        finish()
    }

    /**
     * The background pop-up permission has no system screen of its own; the vendor permission
     * page is opened instead.
     */
    fun openPermissionSettings() {
        com.torteren.cleaner.phonebooster.master.cleaner.utils.openPermissionSettings(this)
    }

    /**
     * Back to the home screen, which reopens this list (mode 16) now that the permission is set.
     */
    fun invokeOpenMainActivity() {
        startActivity(Intent(this, MainActivity::class.java).apply { putExtra("intent_param_mode", 16) })
        finish()
    }

    /**
     * Apps on the competition list come first; each part is ordered by last use.
     */
    fun invokeInitMultiData() {
        val apps = appsData ?: ArrayList()
        val (competing, others) = apps.partition { competitionList?.data?.contains(it.packageName) == true }
        listItems.clear()
        listItems.addAll(competing.sortedWith(InitMultiDataComparator1()))
        listItems.addAll(others.sortedWith(InitMultiDataComparator2()))
    }

    /**
     * Nothing to stop: the result screen opens in its "already boosted" mode.
     */
    fun invokeEmptyStepTwo() {
        scanning = false
        findViewById<TextView>(R.id.tv_accelerate_empty)?.visibility = if (listItems.isEmpty()) View.VISIBLE else View.GONE
        if (listItems.isEmpty()) {
            startActivity(Intent(this, AccelerateDetailActivity::class.java).apply {
                putExtra("intent_param_mode", 0)
                putExtra("extra_from", from)
            })
            finish()
        }
    }

    fun invokeUpdateChooseAllIcon() {
        cbChooseAll.isChecked = listItems.isNotEmpty() && listItems.all { selectionMap[it.packageName] == true }
    }

    fun invokeUpdateAccelerateButton() {
        btnAccelerate.isEnabled = listItems.any { selectionMap[it.packageName] == true }
        btnAccelerate.setText(R.string.Home_PhoneBoost)
    }

    fun invokeAnimateRecyclerRefresh() {
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    fun invokeOpenPermissionGuide(permission: String) {
        OpenSettingsGuideRunnable(this, permission).run()
    }

    /**
     * Polls every second until the permission is no longer lacking, then returns to this screen,
     * where onResume starts the scan.
     */
    fun invokeStartPermissionCheckTimer(permission: String) {
        permissionTimer?.cancel()
        permissionTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (getMissingPermissions(this@AccelerateScanAndListActivity).contains(permission)) return
                    cancel()
                    BaseApp.runOnUiThread(Runnable {
                        startActivity(Intent(BaseApp.getInstance().context, AccelerateScanAndListActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            putExtra("extra_from", from)
                        })
                    })
                }
            }, 0, 1000)
        }
    }

    private inner class AppsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_accelerate_app, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = listItems.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = listItems[position]
            holder.itemView.findViewById<TextView>(R.id.tv_accelerate_app_name).text = app.appName ?: app.packageName
            holder.itemView.findViewById<ImageView>(R.id.iv_accelerate_app_icon).setImageDrawable(app.icon)
            val cb = holder.itemView.findViewById<CheckBox>(R.id.cb_accelerate_app)
            cb.isChecked = selectionMap[app.packageName] == true
            cb.setOnClickListener {
                selectionMap[app.packageName!!] = cb.isChecked
                invokeUpdateChooseAllIcon()
                invokeUpdateAccelerateButton()
            }
        }
    }
}
