/*
 * Picks a device-specific label for the app-usage permission, lists which runtime permissions are
 * still missing, and checks write-settings access. A null Context falls back to the application
 * context from BaseApp. getMissingPermissions can only ever report PACKAGE_USAGE_STATS.
 */
package com.belmenix.android.battery.util

import android.Manifest
import android.content.Context
import android.os.Build
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.belmenix.android.battery.R
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper

fun Context?.getAppUsePermissionName(): String {
    val context = this ?: BaseApp.getInstance().getAppContext()
    // Branches are tested in order, so a device that matches several checks gets the label of the
    // first one that matches.
    return when {
        DeviceUtils.isOppoDevice() -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_OPPO)
        }
        DeviceUtils.isVivoDevice() -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_VIVO)
        }
        DeviceUtils.isHonorDevice() -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_Huawei)
        }
        DeviceUtils.isHuaweiDevice() -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_MI)
        }
        DeviceUtils.isSamsungDevice() -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_Samsung)
        }
        // 其他机型同样使用三星的文案
        else -> {
            context.getString(R.string.PhoneBoost_AppUsePermission_Samsung)
        }
    }
}
fun getMissingPermissions(context: Context?): ArrayList<String> {
    val c = context ?: BaseApp.getInstance().getAppContext()
    val missingList = ArrayList<String>()
    // Below Lollipop no check runs and the returned list is always empty.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        //判断是否有查看使用手机权限
        if (!PermissionsHelper.hasUsageStatsPermission(c)) {
            // Usage access is added only when it is both missing and requestable, so a device
            // where it cannot be requested also gives an empty list.
            if (PermissionsHelper.canRequestUsageStats(c)){
                missingList.add(Manifest.permission.PACKAGE_USAGE_STATS)
            }
        }
    }
    return missingList
}
fun isWriteSettingsGranted(context: Context): Boolean {
    // From Marshmallow on, write-settings is a special access queried through
    // Settings.System.canWrite; on older releases it is an ordinary manifest permission checked
    // through ContextCompat.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Settings.System.canWrite(context)
    } else {
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) ==
                android.content.pm.PackageManager.PERMISSION_GRANTED
    }
}
