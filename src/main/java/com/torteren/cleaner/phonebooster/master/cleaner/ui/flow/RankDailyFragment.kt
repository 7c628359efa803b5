/*
 * Loads and shows one day of per-app data usage, for either the mobile network or Wi-Fi, in a list
 * with an empty view as fallback. After the phone-state permission check, loadMobileFlow reads the
 * device total on an IO thread, scans apps, sorts them and waits until about three seconds have
 * passed. On the main thread it publishes the total, fills the list and then starts loadWifiFlow,
 * which does the same for Wi-Fi. The totals, app lists, mobileMode and wifiLoaded are written on
 * the IO thread and read on the main thread; setMobileMode switches the displayed mode from
 * outside.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FlowAppInfoAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.AllFlowStartCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.FlowWifiOkCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.HasPhonePermissionCommand
import com.torteren.cleaner.phonebooster.master.cleaner.command.NativeAdDailyCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.PkgTrafficEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ScanFlowMonitoringCallback
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getDeviceTrafficBytes
import com.torteren.cleaner.phonebooster.master.cleaner.utils.hasPhoneStatePermission
import com.torteren.cleaner.phonebooster.master.cleaner.utils.scanFlowApps
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.TimeUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_rank_item.*

class RankDailyFragment : BaseFragment() {

    // Mobile total, clamped to at least 0 and then replaced by the scan callback's allFlow; a
    // value of 0 makes updateAppList show the empty view.
    private var mobileFlow: Long = 0
    private var wifiFlow: Long = 0
    // Stays null until a load finds a nonzero device total; after that it holds the scanned apps
    // sorted by flow, largest first.
    private var mobileAppList: ArrayList<FlowAppInfo>? = null
    private var wifiAppList: ArrayList<FlowAppInfo>? = null
    private var adapter: FlowAppInfoAdapter? = null
    // loadMobileFlow forces this to true, so any reload returns to mobile mode.
    private var mobileMode = true
    // Reset to false when a Wi-Fi load starts and set to true when it emits; while false,
    // switching to Wi-Fi shows the empty view instead of a list.
    private var wifiLoaded = false

    companion object {

    }

    // Picks the current mode's total and sends it with a second argument of -1 to both the bus and
    // the parent fragment.
    private fun notifyMonitorFlow() {
        val count: Long
        if (mobileMode) {
            count = mobileFlow
        } else {
            count = wifiFlow
        }
        // The bus and the parent both get the total of the mode currently shown.
        RxBus.getInstance().post(AllFlowCommand(count, -1))
        // When the fragment is not hosted inside a FlowMonitoringFragment, only the bus receives
        // the total.
        val fragment = getParentFragment()
        if (fragment is FlowMonitoringFragment) {
            fragment.setAllFlow(count, -1)
        }
    }

    @SuppressLint("StringFormatMatches")
    private fun updateAppList() {
        val count: Long
        if (mobileMode) {
            count = mobileFlow
        } else {
            count = wifiFlow
        }
        // A total of 0 covers two cases: the device reported no traffic, or the scan callback
        // never set a value.
        if (count == 0L) {
            showEmptyView()
            return
        }
        emptyview?.visibility = View.GONE
        ll_content?.visibility = View.VISIBLE
        if (adapter != null) {
            // The first fill adds a header entry with flow -1 ahead of any app rows; later
            // refreshes keep it and only swap the rows below it.
            if (adapter!!.isEmpty()) {
                val drawable = resources.getDrawable(R.drawable.ic_app)
                adapter!!.add(
                    FlowAppInfo(
                        "",
                        drawable,
                        -1L,
                        "",
                        0,
                        "type_flow_app_month"
                    )
                )
            } else {
                // Removes both modes' entries, so only the current mode's apps follow the
                // placeholder, once.
                if (wifiAppList != null) {
                    adapter!!.removeAll(wifiAppList!!)
                }
                if (mobileAppList != null) {
                    adapter!!.removeAll(mobileAppList!!)
                }
            }

            // The adapter gets the mode total, presumably to relate each row to it.
            adapter!!.setAllFlow(count)
            var appCount = 0
            val list: ArrayList<FlowAppInfo>?
            if (mobileMode) {
                appCount = mobileAppList?.size ?: 0
                list = mobileAppList
            } else {
                appCount = wifiAppList?.size ?: 0
                list = wifiAppList
            }
            // The count text and the rows change only when this mode's list exists; otherwise the
            // previous count text stays.
            if (list != null) {
                tv_count?.setText(getString(R.string.DataMonitoring_AppItems, appCount))
                adapter!!.addAll(list)
            }

        }
    }

    // Reports the show event every time it is called, including from setMobileMode while Wi-Fi is
    // still loading.
    private fun showEmptyView() {
        reportEvent("DataMonitoring_DayNone_Show")
        val txtId: Int
        val picId: Int
        if (mobileMode) {
            txtId = R.string.DataMonitoring_NoneContent
        } else {
            txtId = R.string.DataMonitoring_NoWifi
        }
        picId = R.drawable.empty_background

        emptyview?.setPicAndTxt(picId, txtId)
        emptyview?.visibility = View.VISIBLE
        ll_content?.visibility = View.GONE
    }

    private fun loadMobileFlow() {
        mobileMode = true
        val context = getContext()
        if (context != null) {
            // The body runs on an IO thread because of subscribeOn, and bindToLifecycle drops the
            // result if the fragment's lifecycle ends first.
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val startTime = System.currentTimeMillis()
                // The second argument, 0 here and 1 in loadWifiFlow, is the only difference
                // between the two device reads.
                mobileFlow = getDeviceTrafficBytes(context!!, 0, false)
                mobileFlow = if (mobileFlow < 0) 0 else mobileFlow
                if (mobileFlow != 0L) {
                    mobileAppList = ArrayList()
                    // The scan callback sets the final total, so the figure from getDeviceTrafficBytes only
                    // decides whether to scan. If the callback never runs, the total stays 0 and
                    // the empty view is shown.
                    mobileFlow = 0L
                    // The callback appends its results to the list created above and overwrites
                    // the total with its allFlow.
                    scanFlowApps(
                        context,
                        false,
                        0,
                        false,
                        object : ScanFlowMonitoringCallback {
                            override fun onFlowResult(list: ArrayList<FlowAppInfo>?, allFlow: Long) {
                                if (list != null) {
                                    mobileAppList?.addAll(list)
                                }
                                mobileFlow = allFlow
                            }
                        })
                    try {
                        // Descending order by flow: flows 5, 20 and 10 become 20, 10 and 5.
                        mobileAppList?.sortWith(Comparator { o1, o2 ->
                            if (o1.flow < o2.flow) {
                                1
                            } else if (o1.flow > o2.flow) {
                                -1
                            } else {
                                0
                            }
                        })
                        UpEventUtil.reportEvent(PkgTrafficEvent(mobileAppList, "day", "mobile"))
                    } catch (e: Exception) {
                        // After this error, the subscriber's error branch only logs "sortData".
                        // The list is not refreshed and the Wi-Fi load does not start.
                        emitter.onError(Throwable("sortData"))
                    }


                }
                val endTime = System.currentTimeMillis()
                // Elapsed time since the scan began. For 1200 ms, the else branch waits 3000 -
                // 1200 = 1800 ms before emitting.
                val time = endTime - startTime
                // emit no earlier than three seconds after the scan started
                if (TimeUtil.millisToSeconds(time) > 3) {

                    emitter.onNext("")
                } else {
                    BaseApp.postDelayed(Runnable { emitter.onNext("") }, 3000 - time)

                }
            })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The start total goes out before the list refresh, to the bus and to a
                    // FlowMonitoringFragment parent.
                    RxBus.getInstance().post(AllFlowStartCommand(mobileFlow, -1))
                    val fragment = getParentFragment()
                    if (fragment is FlowMonitoringFragment) {
                        fragment.setAllFlowStart(mobileFlow, -1)
                    }
                    updateAppList()
                    // The Wi-Fi load starts only after the mobile results are shown, so a single
                    // permission grant runs the two loads one after the other.
                    loadWifiFlow()

                }, {
                    L.error(it.message)

                })

        }
    }

    private fun loadWifiFlow() {
        // Marks Wi-Fi as not ready for the whole scan, so a switch to Wi-Fi during that time gets
        // the empty view.
        wifiLoaded = false
        val context = getContext()
        if (context != null) {
            Observable.create(ObservableOnSubscribe<String> { emitter ->
                val startTime = System.currentTimeMillis()
                // Same steps as the mobile read, but it writes wifiFlow and wifiAppList and
                // reports the event with "wifi".
                wifiFlow = getDeviceTrafficBytes(context!!, 1, false)
                wifiFlow = if (wifiFlow < 0) 0 else wifiFlow
                if (wifiFlow != 0L) {
                    wifiAppList = ArrayList()
                    wifiFlow = 0L
                    scanFlowApps(
                        context,
                        false,
                        1,
                        false,
                        object : ScanFlowMonitoringCallback {
                            override fun onFlowResult(list: ArrayList<FlowAppInfo>?, allFlow: Long) {
                                if (list != null) {
                                    wifiAppList?.addAll(list)
                                }
                                wifiFlow = allFlow
                            }
                        })
                    try {
                        wifiAppList?.sortWith(Comparator { o1, o2 ->
                            if (o1.flow < o2.flow) {
                                1
                            } else if (o1.flow > o2.flow) {
                                -1
                            } else {
                                0
                            }
                        })
                        UpEventUtil.reportEvent(PkgTrafficEvent(wifiAppList, "day", "wifi"))
                    } catch (e: Exception) {
                        emitter.onError(Throwable("sortData"))
                    }
                }
                val endTime = System.currentTimeMillis()
                val time = endTime - startTime
                // emit no earlier than three seconds after the scan started
                if (TimeUtil.millisToSeconds(time) > 3) {
                    emitter.onNext("")
                } else {
                    BaseApp.postDelayed(Runnable { emitter.onNext("") }, 3000 - time)
                }
            })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Results are kept even in mobile mode and are only displayed once
                    // setMobileMode(false) is called.
                    setWifiLoaded(true)
                    // Refreshes the display here only if the user has already switched to Wi-Fi.
                    // This replaces the empty view shown while loading.
                    if (!mobileMode) {
                        RxBus.getInstance().post(FlowWifiOkCommand())
                        val fragment = getParentFragment()
                        if (fragment is FlowMonitoringFragment) {
                            fragment.initErrorView()
                        }
                        notifyMonitorFlow()
                        updateAppList()
                    }


                }, {
                    L.error(it.message)
                })
        }
    }

    fun setWifiLoaded(wifiLoaded: Boolean) {
        this.wifiLoaded = wifiLoaded
    }

    // Call this only after onViewCreated: updateAppList does nothing while adapter is null,
    // although showEmptyView still runs.
    fun setMobileMode(mobileMode: Boolean) {
        this.mobileMode = mobileMode
        // Wi-Fi selected before its data arrived shows the empty view; the tip text is not changed
        // in this branch.
        if (!mobileMode && !wifiLoaded) {
            showEmptyView()
        } else {
            tv_tip?.setText(if (mobileMode) getString(R.string.DataMonitoring_App) else getString(R.string.DataMonitoring_WifiContent))
            notifyMonitorFlow()
            updateAppList()
        }
    }

    override fun initListener() {
        RxBus.getInstance().observe(NativeAdDailyCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({
            }, {
            })
        //权限获取监听
        RxBus.getInstance().observe(HasPhonePermissionCommand::class.java)
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A permission grant reruns the whole load chain from the mobile side and resets
                // the mode to mobile.
                onPermissionGranted()
            }, {
                L.error(it?.message)
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_rank_item
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the shared ADHelper placement every time this fragment's view is created.
        ADHelper.placement = "place_daily"
        super.hideStatusBarView()
        hideTitleBar()
        tv_tip?.setText(getString(R.string.DataMonitoring_App))
        val linearLayoutManager = LinearLayoutManager(getContext())
        recyclerview.layoutManager = linearLayoutManager
        // The adapter is created here, so loads that finish before this point leave the list
        // untouched.
        adapter = FlowAppInfoAdapter()
        recyclerview.adapter = adapter
    }

    override fun initData() {
        // The first load goes through the same permission gate as later grants.
        onPermissionGranted()
    }

    override fun onPermissionGranted() {
        // Without the permission nothing loads. A later HasPhonePermissionCommand on the bus calls
        // this method again.
        if (!hasPhoneStatePermission(getActivity())) {
            return
        }
        loadMobileFlow()
    }

    // Returns whether Wi-Fi data has finished loading, despite the method's name.
    fun initErrorView(): Boolean {
        return wifiLoaded
    }

}
