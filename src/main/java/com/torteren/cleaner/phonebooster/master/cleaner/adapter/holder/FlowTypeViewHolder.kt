/*
 * Binds one FlowType into an item view: its name string resource becomes the label text, its resId
 * drawable is placed left of the label, and two specific resId values also set the item
 * background. Views are fetched through findCachedView, which keeps a per-holder map of looked-up
 * views. When FlowTypeAdapter.defaultType is positive, each bound item is sized from it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.syvitia.common.DisplayUtil
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FlowTypeAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowType
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.CommonUtil
import java.util.HashMap

class FlowTypeViewHolder(context: Context?) : BaseHolder<FlowType>(context) {

    override fun getLayoutId(): Int = R.layout.item_flow_type_adapter

    /**
     * Created lazily on the first lookup; maps a view id to the view found for it in this holder's
     * layout.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Returns the cached view for resId, otherwise calls findViewById and stores the result; a
     * stored null still counts as a miss, so that id is looked up again on the next call.
     */
    fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resId]
        if (view == null) {
            view = findViewById<View>(resId)
            viewCache!![resId] = view
        }
        return view
    }

    override fun bindData(data: FlowType?) {
        // A null FlowType leaves every view as it was.
        data?.run {
            (findCachedView(R.id.tv_name) as TextView?)?.text = context.getString(this.name)
            (findCachedView(R.id.tv_name) as TextView?)?.setCompoundDrawables(
                CommonUtil.getDrawable(
                    context,
                    resId
                ), null, null, null
            )
            // The shared defaultType is used as the item width in pixels with a 40dp height after
            // dp2px, so 300 gives a 300px-wide item; zero or negative keeps the existing layout
            // params.
            if (FlowTypeAdapter.defaultType > 0) {
                (findCachedView(R.id.rl_flow_type_item) as RelativeLayout?)?.layoutParams = RelativeLayout.LayoutParams(
                    FlowTypeAdapter.defaultType, DisplayUtil.dp2px(40f)
                )
            }
            // The item background depends on the type's icon resource
            when (this.resId) {
                2131230978 -> {
                    (findCachedView(R.id.rl_flow_type_item) as RelativeLayout?)?.setBackgroundResource(
                        2131231318
                    )
                }
                2131230980 -> {
                    (findCachedView(R.id.rl_flow_type_item) as RelativeLayout?)?.setBackgroundResource(
                        2131231316
                    )
                }
                else -> {
                }
            }
        }
    }
}
