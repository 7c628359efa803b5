/*
 * Shows the battery's design capacity, the estimated health, the capacity remaining at that
 * health, and progress of the current charge, and lets the user enter a different capacity in a
 * dialog. updateDisplay reads the capacity from CommonUtils and the health flags from SPHelper,
 * and until a health estimate exists it shows placeholders. The health value also sets the level
 * of a clip drawable that fills the battery image.
 */
package com.belmenix.android.battery.ui.loss

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import com.belmenix.android.battery.R
import com.belmenix.android.battery.data.PhoneStatusManager
import com.belmenix.android.battery.ui.base.BaseFragment
import com.belmenix.android.battery.ui.dialog.CapacityDialog
import com.belmenix.android.battery.util.CommonUtils
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.fragment_new_record.*

class NewRecordFragment : BaseFragment() {

    private var totalCapacity = 0
    // Defaults to 100 and is replaced by the stored battery_health once an estimate exists.
    private var healthValue = 100
    private var capacityDialog: CapacityDialog? = null

    override fun getLayoutId(): Int = R.layout.fragment_new_record

    override fun initListener() {
        fix_capacity.setOnClickListener { showCapacityDialog() }
    }

    override fun initData() {
    }

    override fun onScreenResumed() {
        super.onScreenResumed()
        trackEvent("BatteryDoctor_Healthy_NewRecord_Show")
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideTitleBar()
        hideStatusBarView()
        updateDisplay()
    }

    private fun updateDisplay() {
        totalCapacity = CommonUtils.getBatteryCapacity(context).toInt()
        total_capacity.text = "$totalCapacity"
        // A value of 0 for is_estimate_health means no estimate has been made yet, so every
        // derived field shows "--".
        if (SPHelper.getInstance().getInt("is_estimate_health", 0) == 0) {
            health_value.text = "--"
            symbol.visibility = View.INVISIBLE
            health_desc.setText(R.string.BatteryProtection_First)
            current_capacity.text = "--"
            chargedTime.text = "--"
            chargePercent.text = "--"
        } else {
            healthValue = SPHelper.getInstance().getInt("battery_health", 100)
            health_value.text = "$healthValue"
            symbol.visibility = View.VISIBLE
            // Remaining capacity is design capacity scaled by health; for example, 4000 at 85
            // gives 3400.
            current_capacity.text = "${(totalCapacity * healthValue / 100f).toInt()}"
            // Charge time and charged percent are shown only while charging and after a start
            // timestamp has been recorded; the percent is batteryLevel minus
            // PhoneStatusManager.status.
            if (PhoneStatusManager.timestamp != 0L && PhoneStatusManager.isCharging) {
                chargedTime.text = CommonUtils.formatMinutes(System.currentTimeMillis() - PhoneStatusManager.timestamp)
                chargePercent.text = "${PhoneStatusManager.batteryLevel - PhoneStatusManager.status}"
            } else {
                chargedTime.text = "--"
                chargePercent.text = "--"
            }
            var drawable = clip_battery.drawable
            val layerDrawable = drawable as LayerDrawable
            val clipDrawable = layerDrawable.findDrawableByLayerId(R.id.clip_drawable) as ClipDrawable
            // ClipDrawable levels run from 0 to 10000, and full health maps to 9500 so the fill
            // reaches 95%; health 80 gives 0.8 × 95 × 100 = 7600.
            clipDrawable.level = ((healthValue / 100f) * 95 * 100).toInt()
        }
    }

    // The dialog is built once with the capacity known at that moment, and its confirm callback is
    // reassigned each time it opens; confirming changes only the displayed text and leaves
    // totalCapacity as it was.
    private fun showCapacityDialog() {
        if (null == capacityDialog) {
            capacityDialog = CapacityDialog("$totalCapacity")
        }
        capacityDialog?.confirmClick = {
            total_capacity.text = it
        }
        val fragmentActivity = activity
        fragmentActivity?.apply {
            val fragmentManager = supportFragmentManager
            fragmentManager?.apply {
                capacityDialog?.show(fragmentManager, "")
            }
        }
    }
}
