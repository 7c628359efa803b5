/*
 * Stores the times of the last acceleration and battery actions in shared preferences, and checks
 * whether either was more than five minutes ago. Nothing recorded reads as 0, so a check is due
 * until its first record.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data

import com.pelrivik.android.base.utils.SPHelper
import java.util.concurrent.TimeUnit

object AccelerateManager {

    fun recordAccelerateNow() {
        saveAccelerateTime(System.currentTimeMillis())
    }

    fun recordBatteryNow() {
        saveBatteryTime(System.currentTimeMillis())
    }

    fun isAccelerateDue(): Boolean {
        val now = System.currentTimeMillis()
        val target = getAccelerateTime()
        // Strictly greater: recorded at t, a check at exactly t + 300000 ms returns false, and one
        // at t + 300001 returns true.
        return now - target > TimeUnit.MINUTES.toMillis(5)
    }

    fun isBatteryDue(): Boolean {
        val now = System.currentTimeMillis()
        val target = getBatteryTime()
        return now - target > TimeUnit.MINUTES.toMillis(5)
    }

    private fun saveAccelerateTime(time: Long) {
        SPHelper.getInstance().putLong("accelerate_time", time)
    }

    private fun getAccelerateTime(): Long {
        return SPHelper.getInstance().getLong("accelerate_time", 0L)
    }

    private fun saveBatteryTime(time: Long) {
        SPHelper.getInstance().putLong("battery_time", time)
    }

    private fun getBatteryTime(): Long {
        return SPHelper.getInstance().getLong("battery_time", 0L)
    }

}
