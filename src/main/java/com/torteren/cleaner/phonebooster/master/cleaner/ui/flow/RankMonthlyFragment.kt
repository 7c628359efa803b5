/*
 * Shows this month's per-app traffic ranking, switching between a mobile-data view and a Wi-Fi
 * view. initData runs only when the phone-state permission is granted, and a
 * HasPhonePermissionCommand on RxBus also triggers it. It reads the device total and scans per-app
 * usage for mobile on an IO thread, then updates the UI on the main thread and chains into
 * getWifiFlow, which does the same for Wi-Fi and finally sets dataLoaded. setMobileMode flips the
 * shared mobileMode flag and redraws through updateContent, which rebuilds the adapter rows from
 * mobileList or wifiList. View lookups go through findCachedView, whose cache is dropped in
 * onDestroyView.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FlowAppInfoAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowStartCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.FlowWifiOkCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.HasPhonePermissionCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.NativeAdMonthlyCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.PkgTrafficEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ScanFlowMonitoringCallback
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getDeviceTrafficBytes
import com.torteren.cleaner.phonebooster.master.cleaner.utils.hasPhoneStatePermission
import com.torteren.cleaner.phonebooster.master.cleaner.utils.scanFlowApps
import com.torteren.cleaner.phonebooster.master.cleaner.widget.EmptyView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 应用流量排行月榜
 *
 */
class RankMonthlyFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_app_rank_monthly
    }

    /**
     * Created in onViewCreated; until then every adapter call below is a null-safe no-op.
     */
    private var adapter: FlowAppInfoAdapter? = null

    /**
     * Byte totals written on the IO thread by the scans and read on the main thread; 0 selects the
     * empty screen.
     */
    private var mobileFlow = 0L
    private var wifiFlow = 0L
    /**
     * False while the Wi-Fi scan runs and true once its result is delivered, so switching to Wi-Fi
     * before that shows the empty view.
     */
    private var dataLoaded = false

    private var viewCache: HashMap<Int, View>? = null

    /**
     * The last scan results are kept so their rows can be removed from the adapter on a rescan or
     * a mode switch.
     */
    private var mobileList: ArrayList<FlowAppInfo>? = null

    private var wifiList: ArrayList<FlowAppInfo>? = null

    private var mobileMode = true

    @SuppressLint("StringFormatMatches")
    private fun updateContent() {
        val flow = if (mobileMode) mobileFlow else wifiFlow
        if (0L == flow) {
            showEmpty()
        } else {
            (findCachedView(R.id.emptyview) as? EmptyView)?.visibility = View.GONE
            (findCachedView(R.id.ll_content) as? LinearLayout)?.visibility = View.VISIBLE
            // With no rows yet, a FlowAppInfo of type "type_flow_app_month" with -1 and empty
            // strings is added first and stays; later calls only swap the app rows after it.
            adapter?.apply {
                if (this.isEmpty) {
                    add(
                        FlowAppInfo(
                            "",
                            resources.getDrawable(R.drawable.ic_app),
                            -1,
                            "",
                            0,
                            "type_flow_app_month"
                        )
                    )
                } else {
                    // drop the app rows of both modes before showing the current list
                    mobileList?.let {
                        // Both lists are removed because the adapter may currently hold either
                        // mode's rows.
                        removeAll(it)
                    }
                    wifiList?.let {
                        removeAll(it)
                    }
                }
                // The adapter gets the total of the active mode, e.g. wifiFlow when mobileMode is
                // false.
                adapter?.setAllFlow(flow)
                val list = if (mobileMode) mobileList else wifiList
                // If mobileList has 12 entries, tv_count is formatted with 12 and those 12 rows
                // are appended after the first row.
                list?.let {
                    (findCachedView(R.id.tv_count) as? TextView)?.text =
                        getString(R.string.DataMonitoring_AppItems, it.size)
                    adapter?.addAll(it)
                }
            }
        }
    }

    private fun showEmpty() {
        // This event is reported each time the empty state is shown, in either mode.
        reportEvent("DataMonitoring_DayNone_Show")
        // The message depends on the mode: mobile gets the no-content text, Wi-Fi gets the
        // no-Wi-Fi text.
        val strId: Int = if (mobileMode) {
            R.string.DataMonitoring_NoneContent
        } else {
            R.string.DataMonitoring_NoWifi
        }
        (findCachedView(R.id.emptyview) as? EmptyView)?.setPicAndTxt(
            R.drawable.emptyview_pic,
            strId
        )
        (findCachedView(R.id.emptyview) as? EmptyView)?.visibility = View.VISIBLE
        (findCachedView(R.id.ll_content) as? LinearLayout)?.visibility = View.GONE
    }

    private fun getWifiFlow() {
        // Reset first so that a switch to Wi-Fi during the scan shows the empty view instead of
        // stale data.
        dataLoaded = false
        // If the fragment is detached, nothing is scanned and dataLoaded stays false.
        val context: Context = getContext() ?: return
        var scannedWifi: ArrayList<FlowAppInfo>? = null
        Observable.create(ObservableOnSubscribe<String> { subscriber ->
            wifiFlow = getDeviceTrafficBytes(context!!, 1, true)
            // A negative total from getDeviceTrafficBytes is clamped to 0 and treated as no usage.
            if (wifiFlow < 0L) {
                wifiFlow = 0L
            }
            // With a zero total the per-app scan is skipped, scannedWifi stays null, and the
            // previous wifiList is kept.
            if (0L != wifiFlow) {
                scannedWifi = ArrayList()
                // the per-app scan reports the total again
                wifiFlow = 0L
                // The callback replaces wifiFlow with appTotal; if it is never called, wifiFlow
                // stays 0 and the empty view is shown.
                scanFlowApps(context, false, 1, true, object : ScanFlowMonitoringCallback {
                    override fun onFlowResult(list: ArrayList<FlowAppInfo>?, appTotal: Long) {
                        if (list != null) {
                            scannedWifi?.addAll(list)
                        }
                        wifiFlow = appTotal
                    }
                })
                try {
                    // The comparator sorts by flow in descending order, so flows 5, 20, 10 become
                    // 20, 10, 5.
                    scannedWifi?.sortWith(
                        Comparator { o1, o2 ->
                            when {
                                o1.flow < o2.flow -> {
                                    1
                                }
                                o1.flow > o2.flow -> {
                                    -1
                                }
                                else -> {
                                    0
                                }
                            }
                        }
                    )
                    // The event is uploaded with the list already sorted.
                    UpEventUtil.upEvent(PkgTrafficEvent(scannedWifi, "month", "wifi"))
                } catch (e: Exception) {
                    // A failure while sorting or uploading is passed to the error consumer, which
                    // only logs it.
                    subscriber.onError(Throwable("sortData"))
                }
            }
            subscriber.onNext("")
        })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<String> {
                    // Runs on the main thread: the old Wi-Fi rows are taken out of the adapter
                    // before the new list replaces the field.
                    scannedWifi?.let {
                        wifiList?.let { old -> adapter?.removeAll(old) }
                        wifiList = it
                    }
                    setDataLoaded(true)
                    // The UI is refreshed only while the Wi-Fi view is visible; in mobile mode the
                    // data waits for setMobileMode(false).
                    if (!mobileMode) {
                        RxBus.getInstance().post(FlowWifiOkCommand())
                        (getParentFragment() as? com.torteren.cleaner.phonebooster.master.cleaner.ui.flow.FlowMonitoringFragment)?.initErrorView()
                        postFlowCommand()
                        updateContent()
                    }
                }, Consumer<Throwable> { t ->
                    L.e(t.message)
                })
    }

    /**
     * The active total goes to RxBus listeners and directly to a FlowMonitoringFragment parent,
     * both with -1 as the first argument.
     */
    private fun postFlowCommand() {
        val flow = if (mobileMode) mobileFlow else wifiFlow
        RxBus.getInstance().post(AllFlowCommand(-1, flow))
        (getParentFragment() as? com.torteren.cleaner.phonebooster.master.cleaner.ui.flow.FlowMonitoringFragment)?.setAllFlow(-1,flow)

    }


    fun setDataLoaded(dataLoaded: Boolean) {
        this.dataLoaded = dataLoaded
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Sets up the RecyclerView with a vertical list and a new adapter; the tip starts on the
     * mobile text.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        hideStatusBarView()
        hideTitleBar()
        (findCachedView(R.id.tv_tip) as? TextView)?.text = getString(R.string.DataMonitoring_App)
        val manager = LinearLayoutManager(getContext())
        (findCachedView(R.id.recyclerview) as? RecyclerView)?.layoutManager = manager
        adapter = FlowAppInfoAdapter()
        (findCachedView(R.id.recyclerview) as? RecyclerView)?.adapter = adapter
    }

    /**
     * Before the Wi-Fi scan has finished, Wi-Fi mode only shows the empty view. Otherwise the tip
     * text is switched, the total is published and the list is rebuilt.
     */
    fun setMobileMode(mobileMode: Boolean) {
        this.mobileMode = mobileMode
        if (!this.mobileMode && !dataLoaded) {
            showEmpty()
        } else {
            (findCachedView(R.id.tv_tip) as? TextView)?.text = if (this.mobileMode) {
                getString(R.string.DataMonitoring_App)
            } else {
                getString(R.string.DataMonitoring_WifiContent)
            }
            postFlowCommand()
            updateContent()
        }
    }

    /**
     * Lookups are cached by id. A miss while getView() is null or lacks the id is not cached, so it is
     * tried again on the next call.
     */
    fun findCachedView(id: Int): View? {
        // The cache map is created lazily on the first lookup.
        if (null == viewCache) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (null == view) {
            view = getView()?.findViewById(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    /**
     * The NativeAdMonthlyCommand subscription has empty handlers, so that command has no visible
     * effect here.
     */
    override fun initListener() {
        RxBus.getInstance().observe(NativeAdMonthlyCommand::class.java).compose(bindToLifecycle())
            .subscribe(
                Consumer<NativeAdMonthlyCommand> {

                }, Consumer<Throwable> {

                }
            )
        // A permission grant reruns initData, so loading starts once the permission exists.
        RxBus.getInstance().observe(HasPhonePermissionCommand::class.java).compose(bindToLifecycle())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<HasPhonePermissionCommand> { initData() }, Consumer<Throwable?> { t ->
                    L.e(t?.message)
                }
            )
    }

    override fun initData() {
        // Without the phone-state permission this returns silently and leaves the lists and totals
        // unchanged.
        if (!hasPhoneStatePermission(getActivity())) {
            return
        }
        // Loading always restarts in mobile mode, because the Wi-Fi list only arrives after the
        // mobile one.
        mobileMode = true
        val context: Context = getContext() ?: return
        var scannedMobile: ArrayList<FlowAppInfo>? = null
        Observable.create(ObservableOnSubscribe<String> { subscriber ->
            mobileFlow = getDeviceTrafficBytes(context!!, 0, true)
            if (mobileFlow < 0L) {
                mobileFlow = 0L
            }
            // Same flow as the Wi-Fi scan: the first scan argument is 0 instead of 1, and a zero
            // total skips the per-app scan.
            if (0L != mobileFlow) {
                scannedMobile = ArrayList()
                // the per-app scan reports the total again
                mobileFlow = 0L
                scanFlowApps(context, false, 0, true, object : ScanFlowMonitoringCallback {
                    override fun onFlowResult(list: ArrayList<FlowAppInfo>?, appTotal: Long) {
                        if (list != null) {
                            scannedMobile?.addAll(list)
                        }
                        mobileFlow = appTotal
                    }
                })
                try {
                    scannedMobile?.sortWith(
                        Comparator { o1, o2 ->
                            when {
                                o1.flow < o2.flow -> {
                                    1
                                }
                                o1.flow > o2.flow -> {
                                    -1
                                }
                                else -> {
                                    0
                                }
                            }
                        }
                    )
                    // The mobile list is uploaded already sorted, with the "month" and "mobile"
                    // labels.
                    UpEventUtil.upEvent(PkgTrafficEvent(scannedMobile, "month", "mobile"))
                } catch (e: Exception) {
                    subscriber.onError(Throwable("sortData"))
                }
            }
            subscriber.onNext("")
        })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<String> {
                    scannedMobile?.let {
                        mobileList?.let { old -> adapter?.removeAll(old) }
                        mobileList = it
                    }
                    // The mobile total is published as the starting value, over RxBus and directly
                    // to the parent.
                    RxBus.getInstance().post(AllFlowStartCommand(-1, mobileFlow))
                    (getParentFragment() as? com.torteren.cleaner.phonebooster.master.cleaner.ui.flow.FlowMonitoringFragment)?.setAllFlowStart(-1, mobileFlow)
                    updateContent()
                    // The Wi-Fi scan starts only after the mobile result is handled, so the two
                    // scans run one after the other.
                    getWifiFlow()
                }, Consumer<Throwable> { t ->
                    L.e(t.message)
                })
    }
    /**
     * Reports whether the Wi-Fi scan has finished, not the mobile one.
     */
    fun isDataLoaded(): Boolean {
        return dataLoaded
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the cache makes later lookups go to getView() again instead of returning views cached
        // before this call.
        clearViewCache()
    }
}
