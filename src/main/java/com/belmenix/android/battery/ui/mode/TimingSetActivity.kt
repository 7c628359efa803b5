/*
 * Lets the user choose a daily time window and two battery modes, one for inside the window and
 * one for after it, then saves them and passes the window to the clean provider. initData fills
 * the pickers from saved values or from defaults, and the start button saves only once the
 * write-settings permission is granted. When the permission is missing on Android M and up, a
 * dialog opens the system settings screen and a one-second Timer polls for the grant. When the
 * grant arrives, the poll closes that screen and saves on the UI thread; onDestroy cancels the
 * timer.
 */
package com.belmenix.android.battery.ui.mode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.ToastUtils
import com.belmenix.android.battery.R
import com.belmenix.android.battery.ui.base.BaseActivity
import com.belmenix.android.battery.ui.dialog.PermissionSingleDialog
import com.belmenix.android.battery.ui.dialog.SelectDialog
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.util.isWriteSettingsGranted
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.component.ComponentFactory
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.fragment_timing_set.*
import java.util.Timer
import java.util.TimerTask

class TimingSetActivity : BaseActivity() {

    /**
     * Holds the mode picker that is open; it is cleared after the user confirms a choice.
     */
    var selectDialog: SelectDialog? = null
    private var permissionDialog: PermissionSingleDialog? = null
    /**
     * Non-null only while polling is running, so it also serves as the guard against starting a
     * second poll.
     */
    private var timer: Timer? = null
    /**
     * The same code launches the system settings screen and is later passed to finishActivity to
     * close it.
     */
    private var requestCode = 100//权限与修改设置，所需要请求的requestcode。

    override fun initViews() {
    }

    /**
     * 将设置的数据进行保存，最后finish。
     */
    private fun saveSettingsAndExit() {
        // Reads the times from the pickers and the modes from the label text, so what is saved is
        // exactly what the screen shows.
        SPHelper.getInstance().putInt("battery_timing_start_hour", start_time.getCurrentHour())
        SPHelper.getInstance().putInt("battery_timing_start_minute", start_time.getCurrentMinute())
        SPHelper.getInstance().putInt("battery_timing_end_hour", end_time.getCurrentHour())
        SPHelper.getInstance().putInt("battery_timing_end_minute", end_time.getCurrentMinute())
        // Each mode is stored as the int returned by getModeTypeByName, and initData turns it back
        // into a label with getModeName.
        SPHelper.getInstance().putInt(
            "battery_timing_mode",
            CommonUtils.getModeTypeByName(switch_time_inner.text.toString())
        )
        SPHelper.getInstance().putInt(
            "battery_timing_recovery_mode",
            CommonUtils.getModeTypeByName(switch_time_out.text.toString())
        )
        ToastUtils.showLong(R.string.BatteryProtection_Setting_Successful)
        // Passes the same four values just stored to the provider, after the toast has been shown.
        ComponentFactory.getInstance().getCleanProvider().setBatteryTiming(
            applicationContext, start_time.getCurrentHour(), start_time.getCurrentMinute(),
            end_time.getCurrentHour(), end_time.getCurrentMinute()
        )
        trackEvent("BatteryDoctor_Mode_TimedSwitching_Used")
        finish()
    }

    /**
     * 开启一个轮询的倒计时器，当权限开关打开之后，操作相应的逻辑
     */
    private fun startPermissionPolling(){
        // A second confirm on the dialog leaves the running timer alone instead of scheduling a
        // second one.
        if (timer==null){
            timer = Timer()
            // The delay is 0 and the period is 1000 ms, so the first check runs at once and later
            // checks run every second on the timer's own thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    var applicationContext = applicationContext
                    // Until the grant appears, each tick returns here and the next tick tries
                    // again.
                    if (!isWriteSettingsGranted(applicationContext))
                        return
                    // Dismissing the dialog, closing the settings screen and reading views in
                    // saveSettingsAndExit all run on the UI thread.
                    BaseApp.runOnUiThread {
                        if (permissionDialog!=null){
                            permissionDialog?.dismiss()
                            permissionDialog = null
                        }
                        // Cancelling stops later ticks, and setting the field to null lets a later
                        // prompt start a fresh poll.
                        if (timer!=null){
                            timer?.cancel()
                            timer = null
                        }
                        finishActivity(requestCode)
                        // Stores the value from loadCustomMode under battery_mode_mine before the
                        // timing settings are saved.
                        SPHelper.getInstance().put("battery_mode_mine",CommonUtils.loadCustomMode(applicationContext))
                        saveSettingsAndExit()
                    }
                }
            }, 0, 1000)
        }

    }
    override fun initData(bundle: Bundle?) {
        setDefaultStatusBar()
        titleBarView.setSubPageTitle(R.string.BatteryProtection_Mode_TimingSwitch)
        start_time.setTitle(R.string.BatteryProtection_TimingSwitch_OpenTime)
        end_time.setTitle(R.string.BatteryProtection_TimingSwitch_CloseTime)

        //从sp中获取数据，如果没有数据，进行相关赋值。
        var startHour = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        // -1 marks that nothing has been saved yet, because 0 is a real saved hour.
        if (startHour == -1) {
            // The defaults run from 23:00 to 7:30, with long standby inside the window and smart
            // mode after it.
            start_time.setCurrentHour(23, false)
            start_time.setCurrentMinute(0, false)
            end_time.setCurrentHour(7, false)
            end_time.setCurrentMinute(30, false)
            switch_time_inner.setText(R.string.BatteryProtection_Mode_Long_Standby)
            switch_time_out.setText(R.string.BatteryProtection_Mode_Smart)
        } else {
            // Only the start hour decides which branch runs; every other key falls back to 0.
            start_time.setCurrentHour(startHour, false)
            start_time.setCurrentMinute(SPHelper.getInstance().getInt("battery_timing_start_minute", 0), false)
            end_time.setCurrentHour(SPHelper.getInstance().getInt("battery_timing_end_hour", 0), false)
            end_time.setCurrentMinute(SPHelper.getInstance().getInt("battery_timing_end_minute", 0), false)
            switch_time_inner.setText(
                CommonUtils.getModeName(
                    SPHelper.getInstance().getInt(
                        "battery_timing_mode",
                        0
                    )
                )
            )
            switch_time_out.setText(
                CommonUtils.getModeName(
                    SPHelper.getInstance().getInt(
                        "battery_timing_recovery_mode",
                        0
                    )
                )
            )

        }

    }

    override fun initCustomData() {
        ll_time_in.setOnClickListener {
            // The picker opens with the current label selected, and its confirm callback writes
            // the chosen name back into the label.
            selectDialog = SelectDialog(BaseApp.getInstance().context, switch_time_inner.text.toString())
            selectDialog?.confirmClick = { name ->
                switch_time_inner.text = name
                selectDialog = null
            }
            supportFragmentManager?.let { selectDialog?.show(it, "") }
        }

        ll_time_out.setOnClickListener {
            selectDialog = SelectDialog(BaseApp.getInstance().context, switch_time_out.text.toString())
            selectDialog?.confirmClick = { name ->
                switch_time_out.text = name
                selectDialog = null
            }
            supportFragmentManager?.let { selectDialog?.show(it, "") }
        }

        // Without the permission, saving is left to the polling path that the permission dialog
        // starts.
        start_btn.setOnClickListener {
            if (!checkWriteSettingPermission(this, requestCode))
                return@setOnClickListener
            saveSettingsAndExit()
        }

    }


    /**
     * Returns whether the permission is granted now and, when it is not, also prompts for it; a
     * null activity gives false and no prompt.
     */
    fun checkWriteSettingPermission(activity: Activity?, requestCode: Int): Boolean {
            if (activity == null)
                return false
            val isWriteSetting = isWriteSettingsGranted(activity)
            if (!isWriteSetting) {
                // On M and up, the permission is granted through the system settings screen rather
                // than a runtime request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    permissionDialog = PermissionSingleDialog()
                    permissionDialog?.permission = getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                    permissionDialog?.messageResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                    // Confirming opens the app's own entry in the write-settings screen and starts
                    // polling for the grant.
                    permissionDialog?.onConfirm = {
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivityForResult(intent, requestCode)
                        //成功跳转之后，创建一个Timer任务，查看有没有获取权限。每秒刷新一次。
                        startPermissionPolling()
                    }
                    supportFragmentManager?.let { permissionDialog?.show(it, "") }
                    //6.0
                } else {
                    // No polling is started on this branch, so saving needs another tap on the
                    // start button.
                    ActivityCompat.requestPermissions(
                        activity,
                        arrayOf(Manifest.permission.WRITE_SETTINGS), requestCode
                    )
                }
            }
            // This is the state checked before any prompt, so it is false whenever a prompt was
            // shown.
            return isWriteSetting
    }

    override fun initListeners() {
    }

    /**
     * Cancelling here keeps a pending tick from calling saveSettingsAndExit after the activity is
     * gone.
     */
    override fun onDestroy() {
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onTitleBarBackClick() {
        finish()
    }

    override fun getLayoutId2(): Int {
        return R.layout.fragment_timing_set
    }

}
