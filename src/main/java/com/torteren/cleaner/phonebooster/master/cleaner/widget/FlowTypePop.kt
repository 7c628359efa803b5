/*
 * Popup that lists two traffic types, mobile data and Wi-Fi, in a vertical RecyclerView. Tapping a
 * row passes its FlowType to the callback and closes the popup. Tapping the rl_flow_type area
 * closes it without a choice. Construction inflates the layout, fills the adapter and schedules a
 * width update 100 ms later, once the list has been laid out.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FlowTypeAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowType
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter

class FlowTypePop(private val activity: Activity, private var callBack: OnFlowTypePopCallBack?) :
    PopupWindow(activity), View.OnClickListener {
    private var adapter: FlowTypeAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_flow_type, null)
        // Clicks on this area are routed to onClick, which closes the popup.
        view.findViewById<View>(com.torteren.cleaner.phonebooster.master.cleaner.R.id.rl_flow_type)?.setOnClickListener(this)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_flow_type)
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = linearLayoutManager
        adapter = FlowTypeAdapter()
        recyclerView?.adapter = adapter
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Any?> {
            override fun onItemClick(view: View?, item: Any?, position: Int) {
                // A null item throws on the !! below before the callback runs.
                val bean = item as FlowType?
                callBack?.onFlowTypeSelected(bean!!)
                dismiss()
            }
        })
        // Rows appear in insertion order: mobile data first, Wi-Fi second.
        adapter?.add(FlowType(com.belmenix.android.battery.R.string.DataMonitoring_Mobiledata, 2131230978, 2131230977, 1))
        adapter?.add(FlowType(com.belmenix.android.battery.R.string.DataMonitoring_Wifidata, 2131230980, 2131230979, 2))

        // Item width is only known after the list has been laid out
        BaseApp.postDelayed(Runnable {
            // The width lives on FlowTypeAdapter, not on this adapter, so the most recently
            // measured width applies to every instance. It stays 0 if layout has not happened
            // within 100 ms.
            FlowTypeAdapter.defaultType = recyclerView!!.width
            // Rebinding makes existing rows pick up the width just stored.
            adapter?.notifyDataSetChanged()
        }, 100)

        contentView = view
        animationStyle = R.style.PopupAnimation
        // Being focusable and touchable outside, with a non-null background, lets Back and taps
        // outside close the popup.
        isFocusable = true
        isOutsideTouchable = true
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    fun showAtView(v: View) {
        try {
            // Any exception is only printed, so a failed show leaves the popup hidden with nothing
            // reported to the caller.
            showAsDropDown(v, 0, 0, Gravity.CENTER)
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the rl_flow_type id is handled; any other view is ignored.
            com.torteren.cleaner.phonebooster.master.cleaner.R.id.rl_flow_type -> dismiss()
        }
    }

    /**
     * Called once per row tap, just before the popup dismisses itself.
     */
    interface OnFlowTypePopCallBack {
        fun onFlowTypeSelected(flowType: FlowType)
    }
}
