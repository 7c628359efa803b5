/*
 * Shows the battery-mode entry screen with two rows: one opens the low-power settings activity and
 * the other opens the timing settings activity. On every resume it refreshes both rows' status
 * labels from values saved in SPHelper. The timing row also gets a description from
 * BatteryProtection_Mode_SwitchTo, whose %1$s, %2$s and %3$s placeholders are filled with the
 * stored start time, end time and mode name. When all three placeholders are found, each inserted
 * value is coloured with R.color.t3; otherwise the text is formatted plainly.
 */
package com.belmenix.android.battery.ui.mode

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belmenix.android.battery.R
import com.belmenix.android.battery.ui.base.BaseFragment
import com.belmenix.android.battery.util.CommonUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.SPHelper

class ModeChangeFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_mode_change
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBarView()
    }

    /**
     * Both listeners dereference the fragment's root view with !!, so this must run only after the
     * view exists.
     */
    override fun initListener() {
        view!!.findViewById<LinearLayout>(R.id.ll_low_level).setOnClickListener {
            openActivity(
                LowPowerSetActivity::class.java
            )
        }
        view!!.findViewById<LinearLayout>(R.id.ll_timing).setOnClickListener {
            openActivity(
                TimingSetActivity::class.java
            )
        }
    }

    override fun loadData() {

    }

    /**
     * Runs on every resume, so coming back from either settings activity shows the values that
     * activity just stored.
     */
    override fun onScreenResumed() {
        super.onScreenResumed()
        trackEvent("BatteryDoctor_Mode_ChangeMode_Used")
        // A missing or -1 low_battery_value shows the Unopened label; any other stored value shows
        // Opened.
        if (SPHelper.getInstance().getInt("low_battery_value", -1) == -1) {
            view!!.findViewById<TextView>(R.id.switch_low_power).setText(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
        } else {
            view!!.findViewById<TextView>(R.id.switch_low_power).setText(R.string.Selfstarting_PermissionCheckDialoge_Opened)
        }
        val startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        // With no start hour saved, the timing row shows the BatteryProtection_Change text, and
        // the return skips all time formatting.
        if (startHour == -1) {
            view!!.findViewById<TextView>(R.id.switch_timing).setText(R.string.Selfstarting_PermissionCheckDialoge_Unopened)
            view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Change)
            return
        }
        view!!.findViewById<TextView>(R.id.switch_timing).setText(R.string.Selfstarting_PermissionCheckDialoge_Opened)
        // Only the start hour is checked for -1; the other three values are read with their own
        // defaults and formatted as they are.
        val startMinute = SPHelper.getInstance().getInt("battery_timing_start_minute", -1)
        val endHour = SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val endMinute = SPHelper.getInstance().getInt("battery_timing_end_minute", -1)
        val startHourStr = CommonUtils.padTwoDigits(startHour)
        val startMinStr = CommonUtils.padTwoDigits(startMinute)
        val endHourStr = CommonUtils.padTwoDigits(endHour)
        val endMinStr = CommonUtils.padTwoDigits(endMinute)
        val str2 = getString(R.string.BatteryProtection_Mode_SwitchTo)
        val tag1 = str2.indexOf("%1\$s")
        val startStr = "$startHourStr:$startMinStr"
        val endStr = "$endHourStr:$endMinStr"
        val mode = SPHelper.getInstance().getInt("battery_timing_mode", 0)
        if (tag1 != -1) {
            // Fill the placeholders by hand so the start time, end time and mode name can be highlighted
            val newStr = str2.replace("%1\$s", startStr)
            // Each placeholder is searched for only after the earlier one has been replaced, so
            // tag2 and tag3 are offsets in the final text; e.g. if %1$s sits at index 6 and
            // startStr has five characters, the start span covers 6 to 11.
            val tag2 = newStr.indexOf("%2\$s")
            if (tag2 != -1) {
                val newStr2 = newStr.replace("%2\$s", endStr)
                val tag3 = newStr2.indexOf("%3\$s")
                if (tag3 != -1) {
                    val newStr3 = newStr2.replace("%3\$s", CommonUtils.getModeName(mode))
                    val builder = SpannableString(newStr3)
                    // Falls back to the application context from BaseApp when the fragment has no
                    // context.
                    val color1 = ForegroundColorSpan(ContextCompat.getColor(context ?: BaseApp.getInstance().getContext() as Context, R.color.t3))
                    builder.setSpan(color1, tag1, tag1+startStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val color2 = ForegroundColorSpan(ContextCompat.getColor(context ?: BaseApp.getInstance().getContext() as Context, R.color.t3))
                    builder.setSpan(color2, tag2, tag2+endStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    val color3 = ForegroundColorSpan(ContextCompat.getColor(context ?: BaseApp.getInstance().getContext() as Context, R.color.t3))
                    builder.setSpan(color3, tag3, tag3+CommonUtils.getModeName(mode).length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    view!!.findViewById<TextView>(R.id.tv_timing_desc).text = builder
                } else {
                    // If any placeholder is missing, the text gets no highlighting and is
                    // formatted by getString with the same three arguments.
                    view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Mode_SwitchTo, startStr, endStr, CommonUtils.getModeName(mode))
                }
            } else {
                view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Mode_SwitchTo, startStr, endStr, CommonUtils.getModeName(mode))
            }
        } else {
            view!!.findViewById<TextView>(R.id.tv_timing_desc).text = getString(R.string.BatteryProtection_Mode_SwitchTo, startStr, endStr, CommonUtils.getModeName(mode))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
