/*
 * Lets the user pick a battery threshold and two battery modes, saves them to preferences, and
 * applies one mode right away based on the latest battery level and charging state. A bus
 * subscription keeps currentBatteryLevel and recoveryEnabled up to date. The seek bar sets
 * lowBatteryLevel, and the two dialogs write mode names into text views. The start button saves
 * only once write-settings permission is granted; otherwise a dialog sends the user to the system
 * screen, and a one-second timer polls until permission appears, then saves. onDestroy releases
 * the subscription and the timer.
 */
package com.belmenix.android.battery.ui.mode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.CompoundButton
import android.widget.SeekBar
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ToastUtils
import com.belmenix.android.battery.R
import com.belmenix.android.battery.command.BatteryReceiveCommand
import com.belmenix.android.battery.data.PhoneStatusManager
import com.belmenix.android.battery.receiver.BatteryReceiver
import com.belmenix.android.battery.ui.base.BaseActivity
import com.belmenix.android.battery.ui.dialog.PermissionSingleDialog
import com.belmenix.android.battery.ui.dialog.SelectDialog
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.util.isWriteSettingsGranted
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_low_power_set.*

class LowPowerSetActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    // Threshold percentage from the seek bar; saveSettings compares currentBatteryLevel against it
    // inclusively.
    private var lowBatteryLevel: Int = 0
    // Holds the charging flag from the latest battery event, not a user setting; saveSettings
    // treats charging as what allows the recovery mode.
    var recoveryEnabled: Boolean = false
    // Mirrors switch_recovery through onCheckedChanged, and defaults to true when nothing was
    // saved.
    private var recoveryChecked = true
    // Starts from the status manager's cached level and is overwritten by each battery event.
    var currentBatteryLevel: Int = PhoneStatusManager.batteryLevel
    // Passed to the permission flow; refreshRecentList closes the settings screen with the literal
    // 100, so the two must match.
    val requestCode = 100
    var selectDialog: SelectDialog?=null

    private var permissionDialog: PermissionSingleDialog? = null
    private var timer: Timer? = null
    // Holds the subscription's dispose call so onDestroy can release it.
    private var disposeBattery: (() -> Unit)? = null

    override fun onTitleBarBackClick() {
        finish()

    }

    override fun getLayoutId2(): Int {
        return R.layout.fragment_low_power_set
    }

    override fun initCustomData() {

        seek_bar.setOnSeekBarChangeListener(this)

        // Each battery event updates the level and the charging state; errors are only logged, and
        // an error ends the subscription.
        val batterySubscription = RxBus.getInstance().observeSticky(BatteryReceiveCommand::class.java)
            .subscribe({ t -> currentBatteryLevel = t.model.level;recoveryEnabled = t.model.isCharging }
            ) { e -> L.e("battery error : $e") }
        disposeBattery = { batterySubscription.dispose() }

    }

    override fun initListeners() {
        ll_low_level.setOnClickListener {
            // The dialog opens on the mode name currently shown, and the chosen name is written
            // back into the text view, which is the only place the selection lives until
            // saveSettings maps it to a mode type.
            selectDialog = SelectDialog(BaseApp.getInstance().context, switch_low_power.text.toString()).apply {
                confirmClick = {
                    switch_low_power.text = it
                    selectDialog = null
                }
            }

            supportFragmentManager?.apply {
                selectDialog?.show(this,"")
            }
        }

        ll_timing.setOnClickListener {
            selectDialog = SelectDialog(BaseApp.getInstance().context, switch_power_back.text.toString()).apply {
                confirmClick = {
                    switch_power_back.text = it
                    selectDialog = null
                }
            }

            supportFragmentManager?.apply {
                selectDialog?.show(this,"")
            }
        }

        // While permission is missing, the check shows a prompt and returns false, so saving is
        // skipped here; the polling in refreshRecentList saves later, once permission is granted.
        start_btn.setOnClickListener { v ->
            if (!checkWriteSettingPermission(this, this.requestCode))
                return@setOnClickListener

            saveSettings()
        }

        (this@LowPowerSetActivity).switch_recovery.setOnCheckedChangeListener(this)
    }

    override fun initViews() {

    }

    override fun initData(savedInstanceState: Bundle?) {
        this.setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.BatteryProtection_Mode_Detail_Apply_On_LowBattry)
        // -1 means nothing was ever saved; the defaults are then a threshold of 20, long standby
        // for low power and smart for recovery.
        val savedBatteryLevel = SPHelper.getInstance().getInt("low_battery_value", -1)
        if (savedBatteryLevel == -1) {
            seek_bar.progress = 20
            this.lowBatteryLevel = seek_bar.progress
            switch_low_power.setText(R.string.BatteryProtection_Mode_Long_Standby)
            switch_power_back.setText(R.string.BatteryProtection_Mode_Smart)
        } else {
            this.lowBatteryLevel = savedBatteryLevel
            seek_bar.progress = savedBatteryLevel
            // Stored mode types are turned back into display names because the rest of the screen
            // carries modes as text.
            switch_low_power.text = CommonUtils.getModeName(SPHelper.getInstance().getInt("low_battery_mode", 0))
            switch_power_back.text = CommonUtils.getModeName(SPHelper.getInstance().getInt("low_battery_recovery_mode", 0))
            (this@LowPowerSetActivity).recoveryChecked = SPHelper.getInstance().getBoolean("low_battery_charged", true)
        }
        switch_recovery.isChecked = recoveryChecked
        // Shows the threshold label even if no progress change fires.
        seekBar_value.text = seek_bar.progress.toString()
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        this.recoveryChecked = isChecked
    }

    /**
     * 保存设置并根据当前电量应用对应模式
     */
    private fun saveSettings() {
        // Preferences are written before any mode is applied, so they reflect the choice whichever
        // branch runs below.
        SPHelper.getInstance().putInt("low_battery_value", this.lowBatteryLevel)
        SPHelper.getInstance().putInt("low_battery_mode", CommonUtils.getModeTypeByName(switch_low_power.text.toString()))
        SPHelper.getInstance().putInt("low_battery_recovery_mode", CommonUtils.getModeTypeByName(switch_power_back.text.toString()))
        SPHelper.getInstance().putBoolean("low_battery_charged", switch_recovery.isChecked)
        ToastUtils.showLong(R.string.BatteryProtection_Setting_Successful)
        // Clears the receiver's state before the applied flags below are set again.
        BatteryReceiver.resetState()
        // Low-power mode applies when the level is at or below the threshold and either the
        // recovery switch is off or the phone is not charging. With a threshold of 20, level 15
        // while not charging applies low power. Level 15 while charging with the switch on, or
        // level 50, falls through to the recovery mode.
        if ((!switch_recovery.isChecked || !recoveryEnabled) && currentBatteryLevel <= this.lowBatteryLevel) {
            BatteryReceiver.lowPowerModeApplied = true
            CommonUtils.applyBatteryMode(CommonUtils.getModeTypeByName(switch_low_power.text.toString()), applicationContext)
        }
        // Same condition as above, so the low-power path ends here and never also applies the
        // recovery mode.
        if (currentBatteryLevel <= this.lowBatteryLevel) {
            if (!switch_recovery.isChecked || !recoveryEnabled) {
                trackEvent("BatteryDoctor_Mode_Lowbattery_Used")
                finish()
                return
            }
        }
        // Reached when the level is above the threshold, or when the phone is charging with
        // recovery switched on.
        BatteryReceiver.recoveryModeApplied = true
        CommonUtils.applyBatteryMode(CommonUtils.getModeTypeByName(switch_power_back.text.toString()), applicationContext)
        trackEvent("BatteryDoctor_Mode_Lowbattery_Used")
        finish()
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        seekBar_value.text = progress.toString()
        // Only updates the threshold; nothing is saved until the start button is used.
        this.lowBatteryLevel = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the battery subscription and stops any pending permission polling, so neither
        // touches this destroyed activity.
        disposeBattery?.invoke()
        disposeBattery = null
        timer?.cancel()
        timer = null
    }

    /**
     * 检查系统设置权限
     *
     * @param activity    请求权限所在的Activity
     * @param requestCode 请求码
     */
    fun checkWriteSettingPermission(activity: Activity?, requestCode: Int): Boolean {
        // A null activity returns false without prompting.
        if (activity == null) {
            return false
        }
        // The result is whether permission is already granted; false only tells the caller to wait
        // while a prompt is shown.
        val hasPermission = com.belmenix.android.battery.util.isWriteSettingsGranted(activity)
        if (!hasPermission) {
            // From Android 6.0 on, write-settings access is granted on a system settings screen,
            // so a dialog leads there and polling detects the grant; older versions use a plain
            // permission request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionDialog = PermissionSingleDialog().apply {
                    permission = this@LowPowerSetActivity.getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                    messageResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                    // Opens this app's page of the write-settings screen and starts polling, since
                    // no result from that screen is handled here.
                    onConfirm = {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:" + activity.packageName)
                        activity.startActivityForResult(intent, requestCode)

                        refreshRecentList()
                    }
                }

                supportFragmentManager?.apply {
                    permissionDialog?.show(this,"")
                }
            } else {
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_SETTINGS), requestCode)
            }
        }
        return hasPermission
    }

    /**
     * 每秒检查一次写系统设置权限，授权后关闭对话框并保存设置
     */
    private fun refreshRecentList() {
        // The null check allows at most one polling timer, even if the dialog is confirmed
        // repeatedly.
        if (timer == null) {
            timer = Timer()
            // Runs at once and then every 1000 ms on the timer's background thread until the grant
            // is seen.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    if(!com.belmenix.android.battery.util.isWriteSettingsGranted(applicationContext)) {
                        return
                    }

                    // The dialog, the timer and the views are touched on the UI thread only.
                    BaseApp.runOnUiThread(Runnable {
                        // Ticks posted before the cancel below took effect find timer null and
                        // skip, so settings are saved only once.
                        if (timer == null) return@Runnable
                        if (permissionDialog != null) {
                            permissionDialog?.dismiss()
                            permissionDialog = null
                        }
                        if (timer != null) {
                            timer?.cancel()
                            timer = null
                        }
                        // Closes the write-settings screen started with request code 100.
                        finishActivity(100)

                        // Stores the custom mode before saveSettings applies a mode.
                        SPHelper.getInstance().put("battery_mode_mine", CommonUtils.loadCustomMode(applicationContext))
                        saveSettings()
                    })
                }
            }, 0, 1000)
        }
    }
}
