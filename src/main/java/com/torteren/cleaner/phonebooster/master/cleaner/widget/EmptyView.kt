/*
 * Shows an empty-state message. It inflates view_empty, reads an optional picture and text
 * resource from the EmptyView styleable attributes, and puts both on the tv_content TextView, with
 * the picture drawn above the text. Child views are looked up through getCachedView, which keeps
 * each found view by id so later calls skip findViewById. The XML attributes take effect only when
 * both are present.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.belmenix.android.battery.R as BatteryR
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.pelrivik.android.base.utils.CommonUtil

import java.util.HashMap

class EmptyView(
    context: Context?,
    private val attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    /**
     * Created on the first lookup. A null result from findViewById is stored too, but because the
     * lookup tests for null, that id is searched again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var picResId: Int? = null
    private var textResId: Int? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_empty, this)
        var typeArray = context.obtainStyledAttributes(attrs, R.styleable.EmptyView)
        typeArray?.let {
            val indexCount = it.indexCount
            for (i in 0 until indexCount) {
                // index 0 is the picture, index 1 the text
                when (typeArray.getIndex(i)) {
                    0 -> {
                        picResId = typeArray.getResourceId(typeArray.getIndex(i),
                            R.drawable.ic_empty_default)
                    }
                    1 -> {
                        textResId = typeArray.getResourceId(typeArray.getIndex(i),
                            BatteryR.string.DataMonitoring_NoneContent)
                    }
                }
            }
            // Both ids must be set. If the XML gives only one of the two attributes, nothing is
            // applied here.
            picResId?.let { it1 ->
                textResId?.let {
                    setPicAndTxt(it1, it)
                }
            }
            // Hands the TypedArray back to the framework after reading; it must not be used after
            // this call.
            it.recycle()
        }
    }

    fun getCachedView(viewId: Int): View? {
        var map = viewCache
        if (map == null) {
            map = HashMap()
            viewCache = map
        }
        var v = map[viewId]
        if (v == null) {
            v = findViewById(viewId)
            map[viewId] = v
        }
        return v
    }

    /**
     * The picture goes in the top slot of setCompoundDrawables, so it sits above the text.
     */
    fun setPicAndTxt(picRes: Int, textRes: Int) {
        (getCachedView(R.id.tv_content) as TextView?)?.setText(textRes)
        (getCachedView(R.id.tv_content) as TextView?)?.setCompoundDrawables(null,
            CommonUtil.getDrawable(context, picRes),
            null,
            null)
    }
}
