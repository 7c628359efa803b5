/*
 * Opens the system settings page for the requested permission from the scan activity, then
 * overlays a floating guide. Usage-access and accessibility requests only launch their settings
 * screens, while BACKGROUND_POP also shows a confirm dialog whose buttons either rerun the guide
 * or record the grant and move on to the main activity. Half a second after the switch a float
 * window appears, and when the activity's baseFlag is set a check timer starts for the same
 * permission string.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import android.Manifest
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow
import com.torteren.cleaner.phonebooster.master.cleaner.utils.openPermissionSettings
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

class OpenSettingsGuideRunnable(
    private val activity: AccelerateScanAndListActivity,
    private val permission: String
) : Runnable {
    override fun run() {
        when (permission) {
            Manifest.permission.PACKAGE_USAGE_STATS -> {
                activity.apply {
                    PermissionsHelper.openUsageAccessSettings(this, 0)
                    val messagePermission = getString(R.string.PhoneBoost_OpenAccessPermission)
                }
            }
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                activity.apply {
                    // Only the accessibility branch reports a guide-show event before opening
                    // settings.
                    reportEvent("PhoneBoost_PermissionApplication2_Guide_Show")
                    PermissionsHelper.openAccessibilitySettings(this, 0)
                    val messagePermission =
                        getString(R.string.PhoneBoost_OpenAccessibilityPermission)
                }
            }
            "BACKGROUND_POP" -> {
                activity.apply {
                    openPermissionSettings()
                    val messagePermission =
                        getString(R.string.PhoneBoost_OpenAccessibilityPermission)
                    // Showing is skipped while the activity is finishing, but the click handlers
                    // below are still assigned.
                    if (!isFinishing) {
                        permissionConfirmDialog.show(supportFragmentManager, "123")
                    }
                    // Choosing not sure runs the BACKGROUND_POP guide again through the activity,
                    // so the dialog can come back repeatedly.
                    permissionConfirmDialog.notSureClick = {
                        reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_NoSure_Click")
                        activity.invokeOpenPermissionGuide("BACKGROUND_POP")
                    }
                    reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Show")
                    reportEvent("PhoneBoost_PermissionApplication4_Guide_Show")
                    // Confirming treats the permission as granted: both preference flags become
                    // true and any pending permission timer is cancelled before the main activity
                    // opens.
                    permissionConfirmDialog.confirmClick = {
                        reportEvent("PhoneBoost_PermissionApplication4_CheckDialog_Opened_Click")
                        permissionConfirmDialog.dismissAllowingStateLoss()
                        SPHelper.getInstance()
                            .putBoolean("deep_clean_completed", true)
                        SPHelper.getInstance().putBoolean(
                            "open_background_pop_permission",
                            true
                        )
                        val permissionTimer = activity.permissionTimer
                        permissionTimer?.cancel()
                        invokeOpenMainActivity()
                    }
                }
            }
        }

        // Runs for every permission string, including ones matching no branch above;
        // BACKGROUND_POP gets its own guide view, all others the shared one.
        BaseApp.postDelayed(Runnable {
            if (permission == "BACKGROUND_POP") {
                FloatWindow.showPermissionViewBackPop(BaseApp.getInstance().context)
            } else {
                FloatWindow.showPermissionView(BaseApp.getInstance().context)
            }
        }, 500)
        // The check timer for this permission starts only when baseFlag is set.
        if (activity.baseFlag) {
            activity.invokeStartPermissionCheckTimer(permission)
        }
    }
}
