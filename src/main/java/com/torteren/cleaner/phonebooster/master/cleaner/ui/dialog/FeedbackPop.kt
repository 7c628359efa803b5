/*
 * A full-screen popup that lists feedback options as checkable rows and hands the checked ones to
 * OnBtnCallBack on submit. Everything is built in the constructor: the layout is inflated, each
 * entry of items becomes an unchecked Feedback row, and the submit button starts disabled. Tapping
 * a row toggles it and keeps submit enabled only while at least one row is checked. Tapping the
 * background clears all checks and dismisses, while submit leaves the popup open.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.FeedbackAdapter
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Feedback
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.CommonUtil

class FeedbackPop(private val activity: Activity, private val items: Array<String>?,
                  private val callBack: OnBtnCallBack?) : PopupWindow(activity), View.OnClickListener {

    interface OnBtnCallBack {
        fun onSubmit(items: ArrayList<String>?)
    }

    private var submitView: TextView? = null
    private var adapter: FeedbackAdapter? = null

    init {
        initView()
    }

    private fun initView() {
        val contentView = LayoutInflater.from(activity).inflate(androidx.appcompat.R.layout.pop_feedback, null)
        submitView = contentView.findViewById(R.id.tv_submit)
        submitView?.setOnClickListener(this)
        contentView.findViewById<View>(R.id.rl_feedback_dialog)?.setOnClickListener(this)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerview)
        val layoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = layoutManager
        adapter = FeedbackAdapter()
        recyclerView?.adapter = adapter
        // After each toggle, submit is re-enabled only if at least one row is checked. For
        // example, checking one row enables it, and unchecking that same row disables it again.
        adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<Feedback> {
            override fun onItemClick(view: View?, entity: Feedback?, position: Int) {
                adapter?.toggleCheck(position)
                submitView?.let {
                    it.isEnabled = adapter?.getCheckedTypes()?.isNotEmpty() ?: false
                }
            }
        })

        // With null items the list stays empty, so submit can never become enabled.
        items?.let {
            for (item in items) {
                adapter?.add(Feedback(item, false))
            }
        }

        submitView?.isEnabled = false
        // Full width and height let the background view cover the screen and receive the taps that
        // close the popup.
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.MATCH_PARENT
        setContentView(contentView)

        setAnimationStyle(R.style.PopupAnimation)
        isFocusable = true
        isOutsideTouchable = true
        // A fully transparent background keeps everything outside the inflated layout see-through.
        setBackgroundDrawable(ColorDrawable(0x00000000))
    }

    fun show() {
        try {
            // Any exception thrown while showing is printed and swallowed, so show never throws to
            // its caller.
            showAtLocation(CommonUtil.getRootView(activity), Gravity.END, 0, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears every check and disables submit so that the enabled state matches an empty selection.
     * A later show of the same instance then starts blank.
     */
    fun reset() {
        adapter?.setAllChecked(false)
        submitView?.isEnabled = false
    }

    override fun onClick(p0: View?) {
        when(p0?.id) {
            R.id.tv_submit -> {
                // Submit neither resets nor dismisses the popup, and the callback receives null if
                // there is no adapter.
                callBack?.onSubmit(adapter?.getCheckedTypes())
            }
            R.id.rl_feedback_dialog -> {
                reset()
                dismiss()
            }
        }
    }

}
