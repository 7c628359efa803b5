/*
 * Builds lists of security items from device checks and the ignore times stored in shared
 * preferences. Type 0 goes with auto start, 1 with root, 2 with adb, 3 with wifi, 4 with charging
 * and 9 with app source. getSecurityItems gathers the types the user has ignored, which have a
 * nonzero ignore time. refreshSecurityItems gathers the types still pending, where the check is
 * enabled, the condition is found and the ignore time is zero, and pushes only their count to the
 * notifications. resetIgnoreTime zeroes one type's time, moving it from the first list back into
 * the second.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data

import android.content.Context
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RootUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.WifiAdmin
import com.torteren.cleaner.phonebooster.master.cleaner.utils.isSamsungGalaxyJ
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.SPHelper

class SafeCheckIgnoreData {
    companion object {

        /**
         * Items come out in the order 0, 1, 2, 4, 3, 9. Types 0, 1 and 2 are listed only while
         * their condition still holds; types 4 and 3 are listed on their nonzero ignore time
         * alone.
         */
        fun getSecurityItems(context: Context): List<Security> {
            val securityItems = mutableListOf<Security>()

            // 自启动
            val autoStart = SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)
            // An ignored auto start item drops out of this list once background auto start becomes
            // allowed.
            if (!autoStart) {
                val autoStartIgnoreTime = SPHelper.getInstance().getLong("zqd_ignore_time", 0L)
                if (autoStartIgnoreTime != 0L) {
                    securityItems.add(Security(0))
                }
            }

            // root
            val isRoot = RootUtil.isRooted()
            if (isRoot) {
                val rootIgnoreTime = SPHelper.getInstance().getLong("root_ignore_time", 0L)
                if (rootIgnoreTime != 0L) {
                    securityItems.add(Security(1))
                }
            }

            // adb
            val adb = DeviceUtils.isAdbEnabled()
            if (adb) {
                val adbIgnoreTime = SPHelper.getInstance().getLong("adb_ignore_time", 0L)
                if (adbIgnoreTime != 0L) {
                    securityItems.add(Security(2))
                }
            }

            // 充电
            val chargeIgnoreTime = SPHelper.getInstance().getLong("battery_ignore_time", 0L)
            if (chargeIgnoreTime != 0L) {
                securityItems.add(Security(4))
            }

            // wifi
            val wifiPwdIgnoreTime = SPHelper.getInstance().getLong("wifi_pwd_ignore_time", 0L)
            if (wifiPwdIgnoreTime != 0L) {
                securityItems.add(Security(3))
            }

            // app 来源
            val appFromIgnoreTime = SPHelper.getInstance().getLong("app_ignore_time", 0L)
            // Type 9 carries the user apps whose source is not the Play Store package. If every
            // app came from there, no item is added even though the type is ignored.
            val thirdApps = if (appFromIgnoreTime != 0L) {
                val userApps = AppInstallReceiver.getUserApps()
                userApps.filter {
                    it.from != "com.android.vending"
                }
            } else {
                listOf()
            }
            if (thirdApps.isNotEmpty()) {
                securityItems.add(Security(9, thirdApps))
            }
            return securityItems
        }

        /**
         * Recomputes the full list on each call, root and adb checks included.
         */
        fun countSecurityItems(context: Context): Int {
            return getSecurityItems(context).size
        }

    }

    /**
     * An instance method, unlike the companion functions. A type not in this list changes nothing.
     */
    fun resetIgnoreTime(type: Int) {
        when (type) {
            4 -> SPHelper.getInstance().putLong("battery_ignore_time", 0L)
            2 -> SPHelper.getInstance().putLong("adb_ignore_time", 0L)
            1 -> SPHelper.getInstance().putLong("root_ignore_time", 0L)
            3 -> SPHelper.getInstance().putLong("wifi_pwd_ignore_time", 0L)
            0 -> SPHelper.getInstance().putLong("zqd_ignore_time", 0L)
            9 -> SPHelper.getInstance().putLong("app_ignore_time", 0L)
        }
    }

    /**
     * Each check is gated by its auto_safe_* flag, which defaults to true when unset. The list
     * stays local: only its size reaches the notification and the alert text.
     */
    fun refreshSecurityItems(context: Context) {
        val securityItems = mutableListOf<Security>().also { it.clear() }

        // 自启动
        val autoStart = CleanPermissionHelper.hasAutoStartPermission()
        if (autoStart) {
            val isCheckSafeStart = SPHelper.getInstance().getBoolean("auto_safe_start_self", true)
            if (isCheckSafeStart) {
                // Despite the name this is a flag, not a time: item 0 appears while background
                // auto start is not allowed and the item is not ignored.
                val autoStartIgnoreTime = SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)
                // The item needs both the auto start permission and a false flag, and must not be
                // ignored.
                if (!autoStartIgnoreTime && SPHelper.getInstance().getLong("zqd_ignore_time", 0L) == 0L) {
                    securityItems.add(Security(0))
                }
            }
        }
        // root
        val isRoot = RootUtil.isRooted()
        if (isRoot) {
            val isCheckRoot = SPHelper.getInstance().getBoolean("auto_safe_root", true)
            if (isCheckRoot) {
                val rootIgnoreTime = SPHelper.getInstance().getLong("root_ignore_time", 0L)
                if (rootIgnoreTime == 0L) {
                    securityItems.add(Security(1))
                }
            }
        }
        // adb
        val adb = DeviceUtils.isAdbEnabled()
        if (adb) {
            val isCheckDebug = SPHelper.getInstance().getBoolean("auto_safe_debug", true)
            if (isCheckDebug) {
                val adbIgnoreTime = SPHelper.getInstance().getLong("adb_ignore_time", 0L)
                if (adbIgnoreTime == 0L) {
                    securityItems.add(Security(2))
                }
            }
        }
        // wifi
        val wifiManager = WifiAdmin(context)
        // Counts as safe when wifi is off or no configuration matches the SSID. Otherwise the two
        // branches give opposite results for the same type: on isSamsungGalaxyJ devices it is safe
        // only when getSecurityType returns 1, and elsewhere only when it does not.
        val isWifiSafe = if (wifiManager.isWifiEnabled()) {
            val ssid = wifiManager.getSsid()

            val configuration = wifiManager.findConfiguration(ssid)
            if (configuration != null) {
                if (isSamsungGalaxyJ()) {
                    val noPassword = 1 != WifiAdmin.getSecurityType(configuration)
                    val isPass = !noPassword
                    isPass
                } else {
                    1 != WifiAdmin.getSecurityType(configuration)
                }
            } else {
                true
            }
        } else {
            true
        }
        if (!isWifiSafe) {
            val isCheckWifi = SPHelper.getInstance().getBoolean("auto_safe_wifi_psw", true)
            if (isCheckWifi) {
                // 不安全  判断是否已忽略
                val wifiPwdIgnoreTime = SPHelper.getInstance().getLong("wifi_pwd_ignore_time", 0L)
                if (wifiPwdIgnoreTime == 0L){
                    securityItems.add(Security(3))
                }
            }
        }

        // 充电
        val isCheckCharge = SPHelper.getInstance().getBoolean("auto_safe_charge", true)
        if (isCheckCharge) {
            // Only a level of exactly 100 counts. batteryLevel starts at 0, so no charge item
            // appears until something sets it.
            val isChargeStable = PhoneStatusManager.batteryLevel == 100
            if (isChargeStable) {
                val chargeIgnoreTime = SPHelper.getInstance().getLong("battery_ignore_time", 0L)
                if (chargeIgnoreTime == 0L){
                    securityItems.add(Security(4))
                }
            }
        }

        // app 来源
        val isCheckAppFrom = SPHelper.getInstance().getBoolean("auto_safe_app_from", true)
        if (isCheckAppFrom) {
            val appFromIgnoreTime = SPHelper.getInstance().getLong("app_ignore_time", 0L)
            if (appFromIgnoreTime == 0L) {
                val userApps = AppInstallReceiver.getUserApps()
                val thirdApps = userApps.filter {
                    it.from != "com.android.vending"
                }
                // Unlike getSecurityItems, this only adds the item when the ignore time is zero.
                if (thirdApps.isNotEmpty()) {
                    securityItems.add(Security(9, thirdApps))
                }
            }
        }

        // For example, if root and adb are flagged and every other check passes, the notification
        // gets 2 and the alert gets "2".
        val safeCount = securityItems.size
        RemoteViewManager.showAutoSafeNotification(safeCount)
        RemoteViewManager.setSecurityAlert(securityItems.size.toString())
    }

}
