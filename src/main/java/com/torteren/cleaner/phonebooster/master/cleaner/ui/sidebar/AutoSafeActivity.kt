/*
 * Shows and edits the automatic security scan settings: a master switch, six per-check toggles and
 * a time window, all kept in SPHelper preferences. initListeners loads each stored value into its
 * view. The master switch defaults to off, every check to on, and the window to "18:00-21:00".
 * initCustomData makes this activity the shared checked-change listener and adds a click handler
 * on the time text. onCheckedChanged writes each toggle back under the key it was read from and
 * reports an analytics event. Only the master switch also posts an AutoSafeCommand on RxBus.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.command.AutoSafeCommand
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.CheckTimeSelectDialog
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.activity_auto_safe.*

class AutoSafeActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {

    // The preference under "auto_safe" and the posted AutoSafeCommand always carry the same value,
    // and the preference is written before the post.
    private fun setAutoSafeEnabled(flag: Boolean) {

        SPHelper.getInstance().putBoolean("auto_safe", flag)
        RxBus.getInstance().post(AutoSafeCommand(flag))
    }

    // A new dialog is built on every openTimeDialog call. It is lateinit, so nothing may read it
    // before the time text has been tapped once.
    private lateinit var checkTimeSelectDialog: CheckTimeSelectDialog

    private fun openTimeDialog() {


        checkTimeSelectDialog = CheckTimeSelectDialog(false)
        // Position picks one of three events, and any position above 1 falls into the third. For
        // example, positions 2 and 5 both report item3. The text is saved from the view after
        // being set, so the stored string is exactly what the dialog passed.
        checkTimeSelectDialog.confirmClick = { text, position ->
            when (position) {
                0 -> reportEvent("AutoSafeScan_ScanSetting_TimeSetting_Choose_Click_item1")
                1 -> reportEvent("AutoSafeScan_ScanSetting_TimeSetting_Choose_Click_item2")
                else -> reportEvent("AutoSafeScan_ScanSetting_TimeSetting_Choose_Click_item3")
            }

            timing.text = text
            SPHelper.getInstance().putString("auto_safe_time", timing.text.toString())
        }
        val transaction = supportFragmentManager
        if (null != transaction) {
            checkTimeSelectDialog.show(transaction, "")
        }


    }


    override fun getLayoutId(): Int {
        return R.layout.activity_auto_safe
    }

    override fun initData(savedInstanceState: Bundle?) {

        reportEvent("AutoSafeScan_Show")
        setDefaultStatusBar()
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_auto_safe))
        titleBarView.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_auto_safe))
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Subscribe_AutoSafe)


    }

    override fun initViews() {
    }

    override fun initCustomData() {
        // cb_set uses ?. so a missing view just skips the master listener, while the other views
        // are used directly. One listener instance serves all seven buttons, and onCheckedChanged
        // tells them apart.
        cb_set?.setOnCheckedChangeListener(this)
        check_autostart.setOnCheckedChangeListener(this)
        check_root.setOnCheckedChangeListener(this)
        check_debug.setOnCheckedChangeListener(this)
        check_wifi_psw.setOnCheckedChangeListener(this)
        check_charge.setOnCheckedChangeListener(this)
        check_app_from.setOnCheckedChangeListener(this)
        // Each tap reports the click and then builds a fresh dialog.
        timing.setOnClickListener {
            reportEvent("AutoSafeScan_ScanSetting_TimeSetting_Click")
            openTimeDialog()
        }
    }

    override fun initListeners() {
        // Assigning isChecked fires onCheckedChanged when the state actually changes and this
        // activity is already the listener. In that case the same value is rewritten and a click
        // event is reported.
        cb_set?.isChecked = SPHelper.getInstance().getBoolean("auto_safe", false)
        // The row is GONE, taking no space, unless CleanPermissionHelper reports the auto-start
        // permission as present.
        layout_auto_start.visibility = if (CleanPermissionHelper.hasAutoStartPermission()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Shows "18:00-21:00" until the time dialog has stored a choice.
        timing.text = SPHelper.getInstance().getString("auto_safe_time", "18:00-21:00")

        // All six checks default to true, so before any change every scan item appears enabled.
        check_autostart.isChecked = SPHelper.getInstance().getBoolean("auto_safe_start_self", true)
        check_root.isChecked = SPHelper.getInstance().getBoolean("auto_safe_root", true)
        check_debug.isChecked = SPHelper.getInstance().getBoolean("auto_safe_debug", true)
        check_wifi_psw.isChecked = SPHelper.getInstance().getBoolean("auto_safe_wifi_psw", true)
        check_charge.isChecked = SPHelper.getInstance().getBoolean("auto_safe_charge", true)
        check_app_from.isChecked = SPHelper.getInstance().getBoolean("auto_safe_app_from", true)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        // buttonView is compared against each synthetic view property. A null or unlisted button
        // matches no branch and has no effect.
        when (buttonView) {

            // Both directions go through setAutoSafeEnabled, which also notifies RxBus
            // subscribers.
            cb_set -> if (isChecked) {
                reportEvent("AutoSafeScan_ScanSetting_Enable_Click")
                setAutoSafeEnabled(true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_Disable_Click")
                setAutoSafeEnabled(false)
            }

            // Each check branch follows one pattern: an event name per direction, plus its
            // preference set to isChecked. The keys match those read in initListeners.
            check_autostart -> if (isChecked) {

                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_RealTimeProtect")
                SPHelper.getInstance().putBoolean("auto_safe_start_self", true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_RealTimeProtect")
                SPHelper.getInstance().putBoolean("auto_safe_start_self", false)
            }

            check_root -> if (isChecked) {

                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_Rooted")
                SPHelper.getInstance().putBoolean("auto_safe_root", true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_Rooted")
                SPHelper.getInstance().putBoolean("auto_safe_root", false)
            }
            check_debug -> if (isChecked) {

                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_UsbDebug")
                SPHelper.getInstance().putBoolean("auto_safe_debug", true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_UsbDebug")
                SPHelper.getInstance().putBoolean("auto_safe_debug", false)
            }
            check_wifi_psw -> if (isChecked) {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_Wifi")
                SPHelper.getInstance().putBoolean("auto_safe_wifi_psw", true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_Wifi")
                SPHelper.getInstance().putBoolean("auto_safe_wifi_psw", false)
            }
            check_charge -> if (isChecked) {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_OverRecharge")
                SPHelper.getInstance().putBoolean("auto_safe_charge", true)
            } else {
                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_OverRecharge")
                SPHelper.getInstance().putBoolean("auto_safe_charge", false)
            }
            check_app_from -> if (isChecked) {

                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Enable_Click_SecurityRisk")
                SPHelper.getInstance().putBoolean("auto_safe_app_from", true)
            } else {

                reportEvent("AutoSafeScan_ScanSetting_ScanItem_Choose_Disable_Click_SecurityRisk")
                SPHelper.getInstance().putBoolean("auto_safe_app_from", false)
            }


        }
    }
}
