/*
 * Runs a traffic scan screen. initData starts a spinning circle and a ripple, then on an io thread
 * fills flowAppList and totalFlow through scanFlowApps, sorts the apps by flow, highest first, and
 * emits once to the main thread. There updateList slides the scan overlay up and out and hands the
 * adapter a header row followed by the sorted apps. Animations are cancelled in onPause only when
 * the activity is finishing.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvitia.common.DisplayUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FlowAppInfoAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.command.NativeAdDailyCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseFragment
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ScanFlowMonitoringCallback
import com.torteren.cleaner.phonebooster.master.cleaner.utils.scanFlowApps
import com.torteren.cleaner.phonebooster.master.cleaner.widget.RippleView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FlowMonitoring6Fragment: BaseFragment() {
    /**
     * Scanned apps, sorted in place by initData before updateList copies them into displayList
     * behind the header row.
     */
    private val flowAppList = ArrayList<FlowAppInfo>()
    private val displayList = ArrayList<FlowAppInfo>()
    private var adapter: FlowAppInfoAdapter? = null
    /**
     * Total traffic reported by the scan callback, passed to the adapter in updateList.
     */
    private var totalFlow = 0L
    private var scanAnimator: ObjectAnimator? = null
    private var circleAnimation: Animation? = null

    /**
     * Only a running animator is cancelled; a null or finished one needs nothing.
     */
    private fun cancelScanAnimator() {
        scanAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
    }

    private fun startScanAnimation() {
        // The circle spin stops as soon as the overlay starts to leave.
        circleAnimation?.cancel()
        // 扫描页面向上滑动
        val valuesUp = PropertyValuesHolder.ofFloat("translationY", 0f, -DisplayUtil.getScreenHeight().toFloat())
        // The fade runs together with a move of one full screen height upward, linear over 1000
        // ms.
        val valuesAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        scanAnimator = ObjectAnimator.ofPropertyValuesHolder(view?.findViewById<RelativeLayout>(R.id.rl_scan_flow), valuesUp, valuesAlpha)
        scanAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            // Only a completed slide hides the overlay and reports the result event; a cancelled
            // one leaves it visible.
            override fun onAnimationEnd(animation: Animator) {
                reportEvent("DataMonitoring_ScanningResult_Show")
                view?.findViewById<RelativeLayout>(R.id.rl_scan_flow)?.visibility = View.GONE
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        scanAnimator?.interpolator = LinearInterpolator()
        scanAnimator?.duration = 1000
        scanAnimator?.start()
    }

    private fun updateList() {
        startScanAnimation()
        adapter?.setAllFlow(totalFlow)
        // The header row is added before the apps, so it is always the first item; displayList is
        // appended to and never cleared.
        displayList.add(FlowAppInfo("", resources.getDrawable(R.drawable.ic_app), -1,"", 0,
                "type_flow_app_day"))
        displayList.addAll(flowAppList)
        adapter?.addAll(displayList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_flow_monitoring_6
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBarView()
        hideTitleBar()
        val linearLayoutManager = LinearLayoutManager(context)
        // Without a layout manager the RecyclerView lays out no rows.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = linearLayoutManager
        adapter = FlowAppInfoAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    override fun initListener() {
        RxBus.getInstance().observe(NativeAdDailyCommand::class.java)
                .compose(bindToLifecycle())
                .subscribe({

                }, {})
    }

    override fun initData() {
        // The placement is set before preloadAds is called.
        ADHelper.placement = "place_daily"
        // Records that this screen has been opened.
        SPHelper.getInstance().putBoolean("already_open_flow", true)
        ADHelper.preloadAds()
        circleAnimation = AnimationUtils.loadAnimation(context, R.anim.scan_progress)
        val lin = LinearInterpolator()
        circleAnimation?.interpolator = lin
        requireView().findViewById<ImageView>(R.id.iv_circle).startAnimation(circleAnimation)
        // The ripple starts from an 82 dp radius, drawn in white.
        view?.findViewById<RippleView>(R.id.object_rippleview)?.setInitialRadius(DisplayUtil.dp2px(82f).toFloat())
        view?.findViewById<RippleView>(R.id.object_rippleview)?.setColor(ContextCompat.getColor(requireContext(), com.pelrivik.android.base.R.color.white))
        view?.findViewById<RippleView>(R.id.object_rippleview)?.start()
        // 查询流量数据
        Observable.create<String> {
            // Because of subscribeOn, the scan and its callback start on an io thread, not the
            // main thread.
            scanFlowApps(context, false, null, null, object : ScanFlowMonitoringCallback {
                override fun onFlowResult(list: ArrayList<FlowAppInfo>?, totalFlowStat: Long) {
                    list?.let { flowAppList.addAll(list) }
                    totalFlow = totalFlowStat
                }
            })
            try {
                // Sorts descending: for flows 5 and 9, 5 < 9 returns 1, so the app with 9 comes
                // first.
                flowAppList.sortWith(Comparator { o1, o2 ->
                    when {
                        o1.flow < o2.flow -> 1
                        o1.flow > o2.flow -> -1
                        else -> 0
                    }
                })
            } catch (e: Exception) {
                // After onError the emitter is finished, so the onNext below is dropped and the
                // error handler logs "sortData" instead.
                it.onError(Throwable("sortData"))
            }
            // The single empty string only signals that the data is ready; there is no onComplete.
            it.onNext("")
        }
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateList() }, {
                    L.e(it.message)
                })
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // A pause that doesn't finish the activity leaves both animations running.
        if (activity?.isFinishing!!) {
            circleAnimation?.cancel()
            cancelScanAnimator()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
