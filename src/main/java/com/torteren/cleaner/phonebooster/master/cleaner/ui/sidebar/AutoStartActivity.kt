/*
 * Explains the auto-start permission and guides the user to grant it, for auto-clean or auto-safe
 * depending on the "is_auto_clean" extra (default true). Tapping the button or the row sets
 * permissionPending and opens the guide. On the next onResume, requestPermission sees the flag,
 * removes the floating guide and asks whether the permission was enabled. Confirming finishes this
 * screen and opens AutoJunkFileActivity or AutoSafeActivity to match the variant. The flag is
 * cleared right after the dialog is shown, so each trip to the guide prompts at most once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar

import android.content.Intent
import android.os.Bundle
import com.torteren.cleaner.phonebooster.master.cleaner.R
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import kotlinx.android.synthetic.main.activity_autostart.*

class AutoStartActivity : BaseActivity() {

    // true selects the auto-clean variant and false the auto-safe one. It is replaced from the
    // intent in initListeners, then read by the click handlers and the confirm branch.
    var activity = true

    // Set when the auto-start guide was opened; checked again in onResume.
    private var permissionPending = false
    override fun getLayoutId(): Int {
        return R.layout.activity_autostart
    }

    private fun refreshRecentList() {
        permissionPending = true
        CleanPermissionHelper.openAutoStartGuide(this)
    }

    // Also runs on the first onResume, when the flag is still false, so it returns at once.
    private fun requestPermission() {
        if (!permissionPending) {
            return
        }
        FloatWindow.dismissGuideFloatView(this)
        CleanPermissionHelper.showAutoStartCheckDialog(this, object :
            CleanPermissionHelper.OnUserCheckCallback {
            override fun onResult(confirm: Boolean) {
                if (confirm) {
                    // finish comes before startActivity, so this screen is removed and back from
                    // the feature screen does not return here.
                    finish()
                    var intent: Intent = if (activity) {
                        Intent(this@AutoStartActivity, AutoJunkFileActivity::class.java)

                    } else {
                        Intent(this@AutoStartActivity, AutoSafeActivity::class.java)
                    }
                    startActivity(intent)
                }
            }

            override fun onDismissed() {
            }
        })
        permissionPending = false
    }

    override fun initCustomData() {
        btn_start.setOnClickListener {
            if (activity) {
                reportEvent("AutoClean_EnableNow_Click")
            } else {
                reportEvent("AutoSafeScan_EnableNow_Click")
            }

            refreshRecentList()
        }

        ll_auto_start.setOnClickListener {
            if (activity) {
                reportEvent("AutoClean_EnableNow_Click")
            } else {
                reportEvent("AutoSafeScan_EnableNow_Click")
            }
            refreshRecentList()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initViews() {
    }

    override fun initListeners() {
        // The intent extra is read here because the intent is not available while the field is
        // first initialized. A launch without the extra shows auto-clean.
        activity = intent.getBooleanExtra("is_auto_clean", true)
        if (activity) {
            setStatusBarColor2(R.color.color_main_blue)

            titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Subscribe_AutoJunkfile)
            titleBarView.setBackgroundColorResource(resources.getColor(R.color.color_main_blue))



            layout_img.setBackgroundColor(resources.getColor(R.color.color_main_blue))
            img_title.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.bg_scanfile)
            icon.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.main_icon_autoclean)

            content.setText(com.belmenix.android.battery.R.string.Home_PopWin_RealTime_Protection_Privilege)
            desc.setText(com.belmenix.android.battery.R.string.Auto_Cleanup_Content)
        } else {
            setStatusBarColor2(R.color.color_auto_safe)

            titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Subscribe_AutoSafe)

            titleBarView.setBackgroundColorResource(resources.getColor(R.color.color_auto_safe))



            layout_img.setBackgroundColor(resources.getColor(R.color.color_auto_safe))
            img_title.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.bg_antivirus)
            icon.setImageResource(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.main_icon_autosafe)

            content.setText(com.belmenix.android.battery.R.string.Home_PopWin_RealTime_Protection_Privilege)
            desc.setText(com.belmenix.android.battery.R.string.Auto_SecurityScan_Content)
        }

    }

    override fun onResume() {
        super.onResume()
        requestPermission()
    }

}
