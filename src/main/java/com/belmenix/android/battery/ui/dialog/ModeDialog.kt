/*
 * Shows the details of one battery mode and applies it when the user confirms, as long as the app
 * may write system settings. The `mode` value picks which fixed or saved settings `bindModeViews`
 * shows in the rows. If permission is missing, a `PermissionSingleDialog` sends the user to the
 * system write-settings screen. A one-second timer then polls until access is granted. At that
 * point it closes that screen, applies the mode and dismisses this dialog, so applying can happen
 * from either the button or the timer.
 */
package com.belmenix.android.battery.ui.dialog

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager
import com.belmenix.android.battery.R
import com.belmenix.android.battery.model.ModeModel
import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.util.isWriteSettingsGranted
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseDialog
import com.pelrivik.android.base.utils.L
import kotlinx.android.synthetic.main.dialog_mode.*
import java.util.Timer
import java.util.TimerTask

class ModeDialog: BaseDialog(){

    companion object{
    }

    /**
     * Non-null only while polling; the null check in startCheckPermissionTimer keeps repeated
     * confirm taps from starting a second timer.
     */
    private var timer: Timer? = null

    // Polls every second until the write-settings permission is granted, then applies the mode.
    private fun startCheckPermissionTimer() {
        if (timer == null) {
            timer = Timer()
            timer?.schedule(object : TimerTask(){
                override fun run() {
                    // The task runs on the Timer's own thread and may fire after the fragment is
                    // detached, so it skips that tick instead of using a missing host.
                    if (context == null || activity == null) {
                        return
                    }
                    if (activity!!.isFinishing) {
                        return
                    }
                    // Not granted yet: this tick ends and the timer tries again one second later.
                    if (!isWriteSettingsGranted(context!!)) {
                        return
                    }

                    // Dialogs and the activity must be touched on the UI thread, so all the
                    // follow-up work is posted there.
                    BaseApp.runOnUiThread(Runnable {
                        // Checked again because the activity may have finished between posting the
                        // Runnable and running it.
                        if (activity == null || activity!!.isFinishing) {
                            return@Runnable
                        }
                        if (permissionDialog != null) {
                            permissionDialog?.dismissDialog()
                            permissionDialog = null
                        }
                        // The timer is cancelled here so later ticks cannot post this block again
                        // and apply the mode twice.
                        if (timer != null) {
                            timer?.cancel()
                            timer = null
                        }
                        // Closes the settings screen opened with startActivityForResult; 100
                        // matches the request code the apply button passes to
                        // checkWriteSettingPermission.
                        activity!!.finishActivity(100)
                        L.log("startCheckPermissionTimer finish")
                        // On this delayed path permissionOpen is called instead of confirmClick.
                        permissionOpen()
                        CommonUtils.applyBatteryMode(mode, context)
                        dismissDialog()
                    })
                }

            }, 0, 1000)
        }
    }

    private var permissionDialog: PermissionSingleDialog? = null
    /**
     * Values 0 to 3 each pick a layout in bindModeViews, and the value is passed to
     * CommonUtils.applyBatteryMode.
     */
    var mode = 0
    private var modeModel: ModeModel? = null

    /**
     * Called only when permission was already granted at the moment the apply button was tapped.
     */
    var confirmClick: () -> Unit = {}
    var permissionOpen: () -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.dialog_mode
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
    }

    override fun onViewCreated(view: View) {
    }

    /**
     * Stops polling when the view goes away, so the timer thread does not outlive the dialog.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    /**
     * Returns whether write-settings access is held right now. A false result means a request has
     * just been started, so the caller must stop and let the timer or the request result finish
     * the work.
     */
    fun checkWriteSettingPermission(activity: Activity?, requestCode: Int) : Boolean {
        if (activity == null) {
            return false
        }
        var canWrite = isWriteSettingsGranted(activity)
        if (!canWrite) {
            if (Build.VERSION.SDK_INT >= 23) {
                // From API 23 this access is granted on a system settings page, so an explanation
                // dialog comes first and its confirm button opens that page.
                permissionDialog = PermissionSingleDialog()
                permissionDialog!!.permission = getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                permissionDialog!!.messageResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                permissionDialog!!.onConfirm = {
                    var intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = Uri.parse("package:"+activity.packageName)
                    activity.startActivityForResult(intent, requestCode)                    // 判读权限
                    startCheckPermissionTimer()
                }
                // Shown through this dialog's own host activity, not the passed one; with no host
                // the explanation dialog does not appear.
                this@ModeDialog.activity?.supportFragmentManager?.let { permissionDialog?.show(it, "") }
            } else {
                // Below API 23 the regular runtime permission request is used.
                ActivityCompat.requestPermissions(activity, arrayOf(
                    Manifest.permission.WRITE_SETTINGS), requestCode)
            }
        }
        // The value from before any request, so a request started above still returns false.
        return canWrite
    }

    override fun initListeners() {
        ic_close.setOnClickListener {
            dismissDialog()
        }
        btn_use_mode.setOnClickListener {
            // Stops here when permission is missing; the mode is then applied by the polling timer
            // instead.
            if (!checkWriteSettingPermission(activity, 100)) {
                return@setOnClickListener
            }
            confirmClick()
            // This path uses the application context, while the timer path uses the fragment's
            // context.
            CommonUtils.applyBatteryMode(mode, BaseApp.getInstance().getContext())
            dismissDialog()
        }
    }

    override fun bindModeViews(){
        // Mode 3 shows the user's saved custom settings; modes 0 to 2 show fixed values.
        if (mode == 3) {
            icon.setImageResource(R.drawable.ic_mode_mine)
            title.setText(R.string.BatteryProtection_Mode_MyMode)
            modeModel = CommonUtils.loadCustomMode(context)
            // With no saved custom mode, only the icon and title are set, and the rows keep their
            // layout defaults.
            if (modeModel == null) {
                return
            }
            // Saved brightness on a 0 to 255 scale shown as a percent, truncated: 128 / 255 * 100
            // = 50.19, which shows as 50.
            val lightPercent = (modeModel?.light!! / 255.0f * 100).toInt()
            // A lightType of 1 picks the auto-brightness wording; any other value picks the manual
            // one.
            val lightText = if (modeModel?.lightType == 1) {
                getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto, lightPercent)
            } else {
                getString(R.string.BatteryProtection_Mode_Detail_Brightness_humen, lightPercent)
            }
            light.setData(
                R.string.BatteryProtection_Mode_Detail_Brightness,
                lightText
            )
            sleep.setData(
                R.string.BatteryProtection_Mode_Detail_Sleep,
                getString(R.string.Time_Seconds, modeModel?.sleep!! / 1000)
            )
            wifi.setData(
                R.string.BatteryProtection_Mode_Detail_Wifi,
                if (modeModel?.isWifi!!) R.string.BatteryProtection_Mode_Detail_Open else R.string.BatteryProtection_Mode_Detail_Close
            )
            bluetooth.setData(
                R.string.BatteryProtection_Mode_Detail_BT,
                if (modeModel?.isBluetooth!!) R.string.BatteryProtection_Mode_Detail_Open else R.string.BatteryProtection_Mode_Detail_Close
            )
            autoSyn.setData(
                R.string.BatteryProtection_Mode_Detail_Auto_Sync,
                R.string.BatteryProtection_Mode_Detail_Open
            )
            quiet.setData(
                R.string.BatteryProtection_Mode_Detail_Mute,
                R.string.BatteryProtection_Mode_Detail_Close
            )
            vibrate.setData(
                R.string.BatteryProtection_Mode_Detail_Vibe,
                if (modeModel?.isVibrate!!) R.string.BatteryProtection_Mode_Detail_Open else R.string.BatteryProtection_Mode_Detail_Close
            )

            touch_vibrate.setData(
                R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,
                if (modeModel?.isTouchVibrate!!) R.string.BatteryProtection_Mode_Detail_Open else R.string.BatteryProtection_Mode_Detail_Close
            )
            touch_voice.setData(
                R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,
                if (modeModel?.isTouchVoice!!) R.string.BatteryProtection_Mode_Detail_Open else R.string.BatteryProtection_Mode_Detail_Close
            )
        } else {
            // Each branch sets only the icon, title, brightness, sleep and Wi-Fi rows; the rows
            // shared by all three fixed modes are set after the when.
            when(mode) {
                0 -> {
                    icon.setImageResource(R.drawable.ic_mode_smart)
                    title.setText(R.string.BatteryProtection_Mode_Smart)
                    light.setData(
                        R.string.BatteryProtection_Mode_Detail_Brightness,
                        R.string.BatteryProtection_Mode_Detail_Brightness_Value
                    )
                    val sleep_value = "30"
                    sleep.setData(
                        R.string.BatteryProtection_Mode_Detail_Sleep,
                        getString(R.string.Time_Seconds, sleep_value)
                    )
                    wifi.setData(
                        R.string.BatteryProtection_Mode_Detail_Wifi,
                        R.string.BatteryProtection_Mode_Detail_Not_Changed
                    )
                }
                1 -> {
                    icon.setImageResource(R.drawable.ic_mode_standby)
                    title.setText(R.string.BatteryProtection_Mode_Long_Standby)
                    light.setData(
                        R.string.BatteryProtection_Mode_Detail_Brightness,
                        30.toString().let { getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto, it) }
                    )
                    val sleep_value = "30"
                    sleep.setData(
                        R.string.BatteryProtection_Mode_Detail_Sleep,
                        getString(R.string.Time_Seconds, sleep_value)
                    )
                    wifi.setData(
                        R.string.BatteryProtection_Mode_Detail_Wifi,
                        R.string.Selfstarting_PermissionCheckDialoge_Unopened
                    )
                }
                2 -> {
                    icon.setImageResource(R.drawable.ic_mode_sleep)
                    title.setText(R.string.PowerSaving_Bed_Mode)
                    light.setData(
                        R.string.BatteryProtection_Mode_Detail_Brightness,
                        30.toString().let { getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto, it) }
                    )
                    val sleep_value = "30"
                    sleep.setData(
                        R.string.BatteryProtection_Mode_Detail_Sleep,
                        getString(R.string.Time_Seconds, sleep_value)
                    )
                    wifi.setData(
                        R.string.BatteryProtection_Mode_Detail_Wifi,
                        R.string.Selfstarting_PermissionCheckDialoge_Unopened
                    )
                }
                else -> return
            }
            bluetooth.setData(
                R.string.BatteryProtection_Mode_Detail_BT,
                R.string.BatteryProtection_Mode_Detail_Close
            )
            autoSyn.setData(
                R.string.BatteryProtection_Mode_Detail_Auto_Sync,
                R.string.BatteryProtection_Mode_Detail_Open
            )
            quiet.setData(
                R.string.BatteryProtection_Mode_Detail_Mute,
                R.string.BatteryProtection_Mode_Detail_Close
            )
            vibrate.setData(
                R.string.BatteryProtection_Mode_Detail_Vibe,
                R.string.BatteryProtection_Mode_Detail_Open
            )
            touch_vibrate.setData(
                R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,
                R.string.BatteryProtection_Mode_Detail_Close
            )
            touch_voice.setData(
                R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,
                R.string.BatteryProtection_Mode_Detail_Close
            )
        }
    }

    /**
     * Returning false means no key is consumed here, so keys such as Back keep their normal dialog
     * behaviour.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
