/*
 * Settings screen with one persisted toggle and one entry row. The switch state is stored under
 * "switch_residual_dialog", defaulting to true, and each change logs an enable or disable event.
 * The row opens a low-power setting screen through ComponentFactory. onResume re-reads
 * "low_battery_value", so the on/off label reflects changes made on that screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.os.Bundle
import android.widget.CompoundButton

import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.pelrivik.android.base.component.ComponentFactory
import com.pelrivik.android.base.utils.SPHelper

import kotlinx.android.synthetic.main.activity_func_set.*

class FuncSetActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    override fun initData(bundle: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.Sidebar_RecommenedSetting)
        // If the listener were attached before this assignment, the change would fire
        // onCheckedChanged and log an event.
        switch_residual_dialog.isChecked =
            SPHelper.getInstance().getBoolean("switch_residual_dialog", true)

    }

    override fun initViews() {

    }
    // Only the residual-dialog switch is handled; the new state is written right away.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            switch_residual_dialog -> {
                reportEvent(
                    if (isChecked) "Setting_UninstallNotice_Enable" else "Setting_UninstallNotice_Disable"
                )
                SPHelper.getInstance().putBoolean("switch_residual_dialog", isChecked)
            }
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_func_set
    }

    override fun initCustomData() {
        switch_residual_dialog.setOnCheckedChangeListener(this)
        ll_low_level.setOnClickListener {
            reportEvent(
                "Setting_LowPowerAutoSave_Click"
            )
            ComponentFactory.getInstance().getComponent().startLowPowerSetting(this)
        }
    }

    // -1 is the default for a missing key and shows "off"; any stored value shows "on".
    override fun onResume() {
        super.onResume()
        switch_low_power.setText(
            if (SPHelper.getInstance().getInt(
                    "low_battery_value",
                    -1
                ) == -1
            ) R.string.off else R.string.on
        )
    }

    override fun initListeners() {

    }
}
