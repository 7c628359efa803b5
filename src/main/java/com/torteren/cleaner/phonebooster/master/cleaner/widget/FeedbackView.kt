/*
 * A feedback entry view that inflates view_feedback and shows an unread badge on tv_red. The badge
 * count is stored through SPHelper under feedback_notification_badge. refreshBadge reads that
 * stored count and shows or hides the badge, while setCountNull writes zero and hides it. Child
 * views are found once through getCachedView and kept by id, and a null result is looked up again
 * on the next call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.torteren.cleaner.phonebooster.master.cleaner.R

import com.belmenix.android.battery.R as BatteryR
import com.torteren.cleaner.phonebooster.master.cleaner.R as AppR
import com.pelrivik.android.base.utils.SPHelper

import java.util.HashMap

class FeedbackView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
) : RelativeLayout(context, attrs) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_feedback, this)
    }

    fun getCachedView(viewId: Int): View? {
        var map = viewCache
        if (map == null) {
            map = HashMap<Int, View?>();
            viewCache = map
        }
        var v = map!!.get(viewId);
        if (v == null) {
            v = findViewById(viewId);
            map.put(viewId, v);
        }
        return v;
    }

    fun refreshBadge() {
        var count =
            SPHelper.getInstance().getInt(
                "feedback_notification_badge", 0)
        // A count of 0 hides the badge. A count above 99 shows the Feedback_Number string instead
        // of digits. For example, 150 shows that string and 42 shows "42". Any other nonzero
        // count, including a negative one, is shown as a number.
        if (count == 0) {
            (getCachedView(AppR.id.tv_red) as TextView?)?.visibility =
                View.GONE
        } else {
            (getCachedView(AppR.id.tv_red) as TextView?)?.visibility =
                View.VISIBLE
            (getCachedView(AppR.id.tv_red) as TextView?)?.setText(if (count > 99) context?.getString(
                BatteryR.string.Feedback_Number
            ) else count.toString())
        }
    }

    /**
     * Resets the stored count, so a later refreshBadge keeps the badge hidden until the count is
     * written again.
     */
    fun setCountNull() {
        SPHelper.getInstance()
            .putInt("feedback_notification_badge",
                0)
        (getCachedView(AppR.id.tv_red) as TextView?)?.visibility =
            View.GONE
    }

    /**
     * Only an explicit false hides v_right; both true and null show it.
     */
    fun setRightViewVisibility(visibility: Boolean?) {
        getCachedView(AppR.id.v_right)?.visibility =
            if (visibility == false) View.GONE else View.VISIBLE
    }
}
