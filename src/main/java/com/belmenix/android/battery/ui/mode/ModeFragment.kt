/*
 * Shows four power-saving mode cards in a ModeLayout and keeps the selected tab in step with the
 * mode stored in SPHelper. The order of modeItems matches the mode numbers 0 to 3, so a list
 * index, a stored battery_mode value and a mode number stand for the same choice. Tapping a card
 * maps it to its mode number and opens a reused ModeDialog. Either dialog callback then selects
 * the tapped card and logs an analytics event for that mode.
 */
package com.belmenix.android.battery.ui.mode

import android.os.Bundle
import android.view.View
import com.belmenix.android.battery.R
import com.belmenix.android.battery.ui.base.BaseFragment
import com.belmenix.android.battery.ui.dialog.ModeDialog
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.widget.ModeItem
import com.belmenix.android.battery.widget.ModeLayout
import com.pelrivik.android.base.utils.SPHelper

class ModeFragment : BaseFragment(), ModeLayout.OnTabClickListener {
    /**
     * Filled in initView in the order smart, long standby, bed, mine, which gives tabs 0 to 3.
     */
    private val modeItems = ArrayList<ModeItem>()
    private var modeDialog: ModeDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_mode
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBarView()
        modeItems.add(ModeItem(R.drawable.ic_mode_smart, R.string.BatteryProtection_Mode_Smart, R.string.PowerSaving_Smart_Mode_Content))
        modeItems.add(ModeItem(R.drawable.ic_mode_standby, R.string.BatteryProtection_Mode_Long_Standby, R.string.PowerSaving_Ultra_Mode_Content))
        modeItems.add(ModeItem(R.drawable.ic_mode_sleep, R.string.PowerSaving_Bed_Mode, R.string.PowerSaving_Bed_Mode_Content))
        modeItems.add(ModeItem(R.drawable.ic_mode_mine, R.string.BatteryProtection_Mode_MyMode, R.string.PowerSaving_My_Mode_Content))
        this.view!!.findViewById<ModeLayout>(R.id.modeLayout).setItems(this.modeItems, this)
    }

    override fun initListener() {

    }

    override fun loadData() {
        if(SPHelper.getInstance().getBoolean("is_first_set_mode", true)) {
            // While is_first_set_mode is still true (its default), tab 3 is selected no matter
            // what battery_mode holds.
            view!!.findViewById<ModeLayout>(R.id.modeLayout).currentTab = 3
        } else {
            view!!.findViewById<ModeLayout>(R.id.modeLayout).currentTab = SPHelper.getInstance().getInt("battery_mode", 3)
        }
    }

    override fun onScreenResumed() {
        super.onScreenResumed()
        trackEvent("BatteryDoctor_Mode_PowerSavingMode_Show")
    }

    override fun onTabClick(tab: ModeItem?) {
        // A null tab or an unrecognized title falls through to mode 3.
        val mode = when {
            (tab != null) && (tab.titleRes == R.string.BatteryProtection_Mode_Smart) -> 0
            (tab != null) && (tab.titleRes == R.string.BatteryProtection_Mode_Long_Standby) -> 1
            (tab != null) && (tab.titleRes == R.string.PowerSaving_Bed_Mode) -> 2
            else -> 3
        }
        showModeDialog(mode, tab)
    }

    private fun showModeDialog(mode: Int, tab: ModeItem?) {
        // One dialog is created lazily and reused; its mode and both callbacks are reassigned on
        // every tap so they capture the latest mode and tab.
        if (modeDialog == null) {
            modeDialog = ModeDialog()
        }
        modeDialog?.mode = mode
        // Both callbacks run the same steps: on first setup, store the result of
        // CommonUtils.loadCustomMode under battery_mode_mine, then select the tapped card by its
        // list index, which is -1 for a null tab.
        modeDialog?.confirmClick = {
            if (SPHelper.getInstance().getBoolean("is_first_set_mode", true)) {
                // This local mode shadows the Int parameter only inside the if block, so trackMode
                // below still receives the numeric mode.
                val mode = CommonUtils.loadCustomMode(context)
                SPHelper.getInstance().put("battery_mode_mine", mode)
            }
            view!!.findViewById<ModeLayout>(R.id.modeLayout).currentTab = modeItems.indexOf(tab)
            trackMode(mode)
        }

        modeDialog?.permissionOpen = {
            if (SPHelper.getInstance().getBoolean("is_first_set_mode", true)) {
                val mode = CommonUtils.loadCustomMode(context)
                SPHelper.getInstance().put("battery_mode_mine", mode)
            }
            view!!.findViewById<ModeLayout>(R.id.modeLayout).currentTab = modeItems.indexOf(tab)
            trackMode(mode)
        }
        // With no activity or fragment manager, the dialog is not shown.
        activity?.supportFragmentManager?.let {
            modeDialog?.show(it, "")
        }
    }

    private fun trackMode(mode: Int) {
        // Values outside 0 to 3 log nothing.
        when (mode) {
            0 -> {
                trackEvent("BatteryDoctor_Mode_PowerSavingMode_Used")
            }
            1 -> {
                trackEvent("BatteryDoctor_Mode_LongStandbyMode_Used")
            }
            2 -> {
                trackEvent("BatteryDoctor_Mode_SleepMode_Used")
            }
            3 -> {
                trackEvent("BatteryDoctor_Mode_MyMode_Used")

            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
