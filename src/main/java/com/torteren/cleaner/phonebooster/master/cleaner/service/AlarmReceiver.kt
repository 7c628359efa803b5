/*
 * Runs a set of self-renewing alarms whose action strings select a background task in onReceive: a
 * daily junk-notification check, an hourly RAM/ROM scan, a heartbeat event, update and config
 * checks, scheduled battery modes, auto junk cleaning, a security check and cache rule refreshes.
 * Each branch follows the same order: do the work, cancel the pending alarm for that action, then
 * schedule the next one, so the chain keeps going only while rescheduling succeeds. State is
 * shared between runs through SPHelper keys such as day_auto_clean, battery_mode and
 * bg_begin_clean_trash_time. The context field is set at the top of onReceive, and every helper
 * that reads it depends on that having happened.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.battery.util.isWriteSettingsGranted
import com.syvitia.libs.statistics.IGGAgent
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper
import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshCleanCommand
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager
import com.torteren.cleaner.phonebooster.master.cleaner.data.SafeCheckIgnoreData
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel
import com.torteren.cleaner.phonebooster.master.cleaner.statistics.event.AppAliveEvent
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AdsGarbageHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanWhiteListHelper
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getMemoryAlarmThreshold
import com.torteren.cleaner.phonebooster.master.cleaner.utils.getTrashShowThresholdBytes
import com.torteren.cleaner.phonebooster.master.cleaner.utils.loadConfig
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil
import com.pelrivik.android.base.utils.TimeUtil

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * 内容概述：
 * 控制更新，广播，计时等基础功能
 */

class AlarmReceiver : BroadcastReceiver() {
    /**
     * Assigned only in onReceive; being lateinit, calling registerBatteryTimingInner or
     * registerBatteryTimingRecovery on an instance that has not received a broadcast throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private val threshold = 80

    companion object {
        public var tag = ""
    }

    /**
     * 自动去除选中垃圾，以动静自动开关作为控制
     */
    private fun autoCleanSelectedJunk(day: Int) {
        // autoCleanTrash runs on the IO scheduler and its Long result reaches the main thread. The
        // result is added to the running total in auto_junk_file_size, so a stored total of 1000
        // plus a result of 500 becomes 1500.
        Observable.create(ObservableOnSubscribe<Long> { e ->
            val autoClean = TrashCleanGlobalManager.getInstance().autoCleanTrash()
            e.onNext(autoClean)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            // 回调线程
            {// nextAction
                L.log("TrashCleanGlobalManager autoClean >>> $it")
                // The day is recorded only on success, which stops autoCleanJunkFile from running
                // again on the same DAY_OF_YEAR. After an error nothing is written, so a later
                // 20-minute alarm inside the window tries again.
                SPHelper.getInstance().putInt("day_auto_clean", day)

                var autoJunkFileSize =
                    SPHelper.getInstance().getLong("auto_junk_file_size", 0L)
                SPHelper.getInstance().putLong("auto_junk_file_size", it + autoJunkFileSize)

                var autoJunkFileDay =
                    SPHelper.getInstance().getInt("auto_junk_file_day", 0)
                // Counts the days on which auto cleaning finished, one per successful run.
                SPHelper.getInstance().putInt("auto_junk_file_day", autoJunkFileDay + 1)

                // 发送事件
                RxBus.getInstance().post(RefreshCleanCommand())
            },
            // onError
            {
                L.log("TrashCleanGlobalManager autoClean err : ${it.message}")
            })
    }

    /**
     * 注册一次性计划任务
     * @param hour 第几个小时
     * @param min 分钟
     */
    private fun scheduleDailyAlarm(hour: Int, min: Int, action: String, context: Context) {
        // The target is today at hour:min:00.000. If that moment has already passed, it moves to
        // the same time tomorrow. For example, 07:30 requested at 09:00 becomes tomorrow 07:30,
        // while 21:00 requested at 09:00 stays today.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, min)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        val current = Calendar.getInstance()
        // 如果当前时间 > start ,则设为第二天执行
        if (calendar.timeInMillis < current.timeInMillis) {
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        setExactAlarm(context, calendar.timeInMillis, action)
    }


    /**
     * The PendingIntent is keyed by the action with request code 0, and FLAG_UPDATE_CURRENT means
     * a second call for the same action replaces the earlier alarm. Below KitKat, set is used.
     * KitKat to L use setExact. M and above use setExactAndAllowWhileIdle, so the RTC_WAKEUP alarm
     * can still fire in Doze.
     */
    private fun scheduleAlarm(triggerTime: Long, action: String) {

        val intent = Intent(action)
        val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ->
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi)
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M ->
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi)
                else ->
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same platform choice as scheduleAlarm, but the request code comes from
     * CommonUtils.getTimingTaskId(action), so each timed action gets its own PendingIntent slot.
     * The daily battery alarms go through here.
     */
    private fun setExactAlarm(context: Context, triggerTime: Long, action: String) {
        val intent = Intent(action)
        val pi = PendingIntent.getBroadcast(context, CommonUtils.getTimingTaskId(action), intent, PendingIntent.FLAG_UPDATE_CURRENT)
        try {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, pi)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ->
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi)
                else ->
                    alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a PendingIntent with request code 0 and the given action, and AlarmManager.cancel
     * removes the alarm whose PendingIntent matches it.
     */
    private fun cancelAlarm(action: String) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(action)
        val pi = PendingIntent.getBroadcast(context, 0, intent, 0)
        am.cancel(pi)
    }

    /**
     * 每天注册一次更新应用内缓存规则
     */
    private fun registerCacheConfigAlarm() {
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day from now.
        val time = 24 * 60 * 60 * 1000L
        scheduleAlarm(System.currentTimeMillis() + time, "app_cache_config")
    }

    private fun hasStoragePermission(): Boolean {
        // Returns true only when both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE are
        // granted.
        return PermissionsHelper.hasPermissions(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 更新net config data以及广告数
     */
    private fun registerConfigAlarm() {

        // Uses the RTC type rather than RTC_WAKEUP, so while the device sleeps the broadcast waits
        // until the device next wakes. setExact is called directly, with no SDK branch.
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time = TimeUnit.HOURS.toMillis(1)
            val intent = Intent("config")
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            am.setExact(AlarmManager.RTC, time + System.currentTimeMillis(), pi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //版本更新
    private fun registerUpdateAlarm() {
        // An hourly RTC alarm that drives checkUpdate. The broadcast does not wake the device.
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time = TimeUnit.HOURS.toMillis(1)
            LogUtil.logInfo("AlarmService","registerAlarmUpdate,注册下一站心跳广播")
            val intent = Intent("update") // 广播的 ACTION 参数
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            am.setExact(AlarmManager.RTC, time + System.currentTimeMillis(), pi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * An hourly RTC alarm for the RAM/ROM scan. onReceive also limits scans to one per 30 minutes.
     */
    private fun registerRamRomAlarm() {
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time = TimeUnit.MINUTES.toMillis(60)
            LogUtil.logInfo("AlarmService","registerAlarmRomAndRam,注册下一站心跳广播")
            val intent = Intent("ram_rom") // 广播的 ACTION 参数
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            am.setExact(AlarmManager.RTC, time + System.currentTimeMillis(), pi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //注册闹钟
    private fun registerHeartbeatAlarm() {
        // An hourly RTC alarm whose broadcast sends AppAliveEvent.
        try {

            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time = TimeUnit.MINUTES.toMillis(60)
            LogUtil.logInfo("AlarmService","registerAlarmHearBeat,注册下一站心跳广播")
            val intent = Intent("heartbeat") // 广播的 ACTION 参数
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            am.setExact(AlarmManager.RTC, time + System.currentTimeMillis(), pi)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun registerBatteryTimingAlarm() {

        // Every 15 minutes, setBatteryTiming re-evaluates which battery mode the current time
        // calls for. The alarm uses RTC_WAKEUP through scheduleAlarm.
        val time = TimeUnit.MINUTES.toMillis(15)
        LogUtil.logInfo("AlarmService","registerBatteryTiming,注册下一站心跳广播")
        scheduleAlarm(System.currentTimeMillis() + time, "battery_timing")
    }

    private fun registerAutoJunkAlarm() {
        // A 20-minute spacing gives several chances within the 3-hour windows used by
        // autoCleanJunkFile.
        val time = TimeUnit.MINUTES.toMillis(20)
        LogUtil.logInfo("AlarmService","registerBatteryTiming,注册下一站心跳广播")
        scheduleAlarm(System.currentTimeMillis() + time, "auto_junk_file")
    }

    private fun registerAutoSafeAlarm() {
        // Same 20-minute spacing, for the autoSafeCheck window.
        val time = TimeUnit.MINUTES.toMillis(20)
        LogUtil.logInfo("AlarmService","registerBatteryTiming,注册下一站心跳广播")
        scheduleAlarm(System.currentTimeMillis() + time, "auto_safe")
    }



    //注册一天后的ROM
    private fun registerRomOneDayAlarm() {
        // The next rom_one_day_repeat broadcast is scheduled 24 hours ahead through scheduleAlarm,
        // which uses RTC_WAKEUP.
        try {
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val time = TimeUnit.DAYS.toMillis(1)//每天重复一次
            LogUtil.logInfo("AlarmService","registerAlarmNextDay,注册下一站心跳广播")
            val intent = Intent("rom_one_day_repeat") // 广播的 ACTION 参数
            val pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            scheduleAlarm(time + System.currentTimeMillis(), "rom_one_day_repeat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 一天一次，是否需要弹过程窗口
     */
    private fun checkOneDayTrash() {
        LogUtil.logInfo("AlarmService","oneDayCheckTrash执行")
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        // The check runs only when HOUR_OF_DAY is 18, 19 or 20, that is from 18:00 to 20:59.
        if (18 <= hour && 20 >= hour) {//闹钟在一天内，在下午六点到晚上八点检查一次
            //如果没有弹窗,则检测
            calendar.timeInMillis = RemoteViewManager.getRomCleanTime()
            val currCalendar = Calendar.getInstance()
            currCalendar.timeInMillis = System.currentTimeMillis()
            //今天没弹过窗口
            if (calendar.get(Calendar.DAY_OF_YEAR) != currCalendar.get(Calendar.DAY_OF_YEAR)) {
                SPHelper.getInstance().putBoolean("show_rom_hint", true)//允许显示
                // The notification is shown before the size check below, so it still appears when
                // the stored scan size is under the threshold; in that case setRomSize is skipped.
                RemoteViewManager.showRomNotification(null)
                var size = SPHelper.getInstance().getLong("scan_result_size", 0L)
                if (size < getTrashShowThresholdBytes()) return
                // The !! throws if convertStorageSize returns null.
                val storageSize = StorageUtil.convertStorageSize(size)!!
                val value = CleanUnitUtil.formatSize(storageSize.value, storageSize)
                var unit = storageSize.unit
                // Shortens the unit for display. A value of "1.5" with unit "GB" becomes the text
                // "1.5G". Any other unit is kept unchanged.
                if ("MB" == storageSize.unit) {
                    unit = "M"
                } else if ("KB" == storageSize.unit) {
                    unit = "K"
                } else if ("GB" == storageSize.unit) {
                    unit = "G"
                }
                val text = value + unit
                RemoteViewManager.setRomSize(text)
                LogUtil.logInfo("AlarmService","今天内没弹过窗，弹窗")
            } else {
                LogUtil.logInfo("AlarmService","今天内已经弹过窗，不弹窗")
            }
        }
    }

    private fun checkRamAndRom() {

        LogUtil.logInfo("AlarmService","checkRamAndRom执行")
        // The timestamp is written before scanning, so onReceive's 30-minute guard counts from the
        // start of this check whatever the scan's outcome.
        SPHelper.getInstance().putLong("bg_begin_clean_trash_time", System.currentTimeMillis())
        // Going over the memory threshold is only logged here.
        if (CleanUtils.getInstance().getCachePercentRounded(true) > getMemoryAlarmThreshold()) {
            LogUtil.logInfo("AlarmService","内存超出阈值")
        }
        if (hasWriteStoragePermission()) {
            SPHelper.getInstance().putBoolean("show_rom_hint", true)//允许显示
            // Both callbacks are empty, so scan results are handled inside
            // TrashCleanGlobalManager.
            TrashCleanGlobalManager.getInstance().scanTrash(
                true,
                object : TrashCleanGlobalManager.ScanCallback {
                    override fun onScanComplete() {
                    }

                    override fun onScanError(e: Throwable) {
                    }
                }
            )
        }
    }

    private fun setBatteryTiming() {
        // -1 means no schedule is set; in that case the method changes nothing.
        val startH = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startH == -1) {//未设置
            return
        }
        // Applying a battery mode needs the WRITE_SETTINGS grant, so without it the method
        // returns.
        if(!isWriteSettingsGranted(context)){
           return
        }
        // By their keys, startM holds the end hour and endH holds the start minute. The calendar
        // below therefore builds start = startH:endH and end = startM:endM.
        val startM = SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val endH = SPHelper.getInstance().getInt("battery_timing_start_minute", 0)
        val endM = SPHelper.getInstance().getInt("battery_timing_end_minute", 0)

        val currentBatteryMode = SPHelper.getInstance().getInt(
            "battery_mode",
            0
        )
        val timingBatteryMode = SPHelper.getInstance().getInt(
            "battery_timing_mode",
            0
        )
        val timingBatteryRecoveryMode = SPHelper.getInstance().getInt(
            "battery_timing_recovery_mode",
            0
        )

        // One Calendar is reused for both bounds, so start and end fall on today's date, with the
        // current time in curr.
        val calendar = Calendar.getInstance()
        val curr = calendar.timeInMillis

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        L.log("setBatteryTiming curr ${sdf.format(Date(curr))}")

        calendar.set(Calendar.HOUR_OF_DAY, startH)
        calendar.set(Calendar.MINUTE, endH)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val startTimingTime = calendar.timeInMillis
        L.log("setBatteryTiming start ${sdf.format(Date(startTimingTime))}")

        calendar.set(Calendar.HOUR_OF_DAY, startM)
        calendar.set(Calendar.MINUTE, endM)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val endTimingTime = calendar.timeInMillis

        L.log("setBatteryTiming end ${sdf.format(Date(endTimingTime))}")

        // Equal bounds skip the window test: the code falls through to apply the timing mode
        // unless that mode is already active.
        if (startTimingTime == endTimingTime) {//相同
            L.log("setBatteryTiming start==end)")
            if (currentBatteryMode == timingBatteryMode) return

        } else if (startTimingTime < endTimingTime) {//当前需要在时间内
            L.log("setBatteryTiming start<end)")
            if (startTimingTime > curr || endTimingTime < curr) {
                if (currentBatteryMode == timingBatteryRecoveryMode) return
                CommonUtils.applyBatteryMode(timingBatteryRecoveryMode, BaseApp.getInstance().getContext())
                return
            }else{
                if (currentBatteryMode == timingBatteryMode) return
            }
        } else if (startTimingTime > endTimingTime) {//在时间外
            if(endTimingTime >= startTimingTime) return
            L.log("setBatteryTiming start>end")
            if (endTimingTime <= curr && startTimingTime >= curr) {
                if (currentBatteryMode == timingBatteryRecoveryMode) return
                CommonUtils.applyBatteryMode(timingBatteryRecoveryMode, BaseApp.getInstance().getContext())
                return
            }else{
                if (currentBatteryMode == timingBatteryMode) return
            }
        }
        // Reached only when the current time is inside the window (or the bounds are equal) and
        // the timing mode differs from battery_mode.
        CommonUtils.applyBatteryMode(timingBatteryMode, BaseApp.getInstance().getContext())
    }

    /**
     * Runs at the daily start alarm. It has the same unset and permission guards as
     * setBatteryTiming, then switches to battery_timing_mode only if a different mode is active.
     */
    private fun applyBatteryInnerMode() {
        val startH = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startH == -1) {//未设置
            return
        }
        if(!isWriteSettingsGranted(context)){
            return
        }
        val timingBatteryMode = SPHelper.getInstance().getInt(
            "battery_timing_mode",
            0
        )
        val currentBatteryMode = SPHelper.getInstance().getInt(
            "battery_mode",
            0
        )
        if (currentBatteryMode != timingBatteryMode) {
            CommonUtils.applyBatteryMode(timingBatteryMode, BaseApp.getInstance().getContext())
            L.log("registerBattery AlarmReceiver inner mode ")
        }
    }

    /**
     * Runs at the daily end alarm and mirrors applyBatteryInnerMode, switching to
     * battery_timing_recovery_mode.
     */
    private fun applyBatteryRecoveryMode() {
        val startH = SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (startH == -1) {//未设置
            return
        }
        if(!isWriteSettingsGranted(context)){
            return
        }
        val timingBatteryRecoveryMode = SPHelper.getInstance().getInt(
            "battery_timing_recovery_mode",
            0
        )
        val currentBatteryMode = SPHelper.getInstance().getInt(
            "battery_mode",
            0
        )
        if (currentBatteryMode != timingBatteryRecoveryMode) {
            CommonUtils.applyBatteryMode(timingBatteryRecoveryMode, BaseApp.getInstance().getContext())
            L.log("registerBattery AlarmReceiver Recovery mode ")
        }
    }

    /**
     * 一天执行一次
     */
    private fun autoCleanJunkFile() {
        // Order of guards: storage permission, the auto_junk_file switch, then whether
        // day_auto_clean already holds today's DAY_OF_YEAR.
        if (!hasStoragePermission()) {
            return
        }
        if (!SPHelper.getInstance().getBoolean("auto_junk_file", false)) {//关闭
            return
        }
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        if (today == SPHelper.getInstance().getInt("day_auto_clean", -1)) {//今天已清理过
            return
        }

        var duration = 3
        var start = 18
        // An unrecognised auto_clean_time string falls back to starting at 18.
        when(SPHelper.getInstance().getString("auto_clean_time", "18:00-21:00")){
            "18:00-21:00"->{
                start = 18
            }
            "19:00-22:00"->{
                start = 19
            }
            "20:00-23:00"->{
                start = 20
            }
            else -> {
                start = 18
            }
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val curr = calendar.get(Calendar.HOUR_OF_DAY)
        // The test is inclusive at both ends, so "19:00-22:00" gives hours 19 to 22 and runs until
        // 22:59.
        if (start <= curr && start + duration >= curr) {//闹钟在一天内，在下午x到晚上x+duration
            UpEventUtil.logScreenName("auto_clean")
            // The scan result is not checked; cleaning starts only after onScanComplete.
            // day_auto_clean is written only when the clean succeeds, so until then every
            // 20-minute alarm in the window scans again.
            TrashCleanGlobalManager.getInstance().scanTrash(
                true,
                object :
                    TrashCleanGlobalManager.ScanCallback {
                    override fun onScanComplete() {
                        SPHelper.getInstance().putBoolean("is_first_scan", true)
                        autoCleanSelectedJunk(today)
                    }

                    override fun onScanError(e: Throwable) {
                    }
                }
            )
        }
    }

    /**
     * Unlike autoCleanJunkFile there is no storage permission check. day_auto_safe is written
     * right after refreshSecurityItems returns, so at most one check runs per DAY_OF_YEAR.
     */
    private fun autoSafeCheck() {
        if (!SPHelper.getInstance().getBoolean("auto_safe", false)) {//关闭
            return
        }
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        if (today == SPHelper.getInstance().getInt("day_auto_safe", -1)) {//今天已检查过
            return
        }

        var duration = 3
        var start = 18
        // Same window mapping as auto_clean_time: 18, 19 or 20 as the start hour, with 18 for any
        // other string, and a 3-hour inclusive span.
        when(SPHelper.getInstance().getString("auto_safe_time", "18:00-21:00")){
            "18:00-21:00"->{
                start = 18
            }
            "19:00-22:00"->{
                start = 19
            }
            "20:00-23:00"->{
                start = 20
            }
            else -> {
                start = 18
            }
        }
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        val curr = calendar.get(Calendar.HOUR_OF_DAY)
        if (start <= curr && start + duration >= curr) {//闹钟在一天内，在下午x到晚上x+duration
            var safeCheckIgnoreData = SafeCheckIgnoreData()
            safeCheckIgnoreData.refreshSecurityItems(context)
            SPHelper.getInstance().putInt("day_auto_safe", today)
        }
    }

    private fun hasWriteStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(
            context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    private fun checkUpdate() {
        LogUtil.logInfo("AlarmService","checkUpdate执行")
        // The default "1" never equals a formatted date, so the first run always checks.
        if (SPHelper.getInstance().getString("last_check_version_date", "1") ==
            TimeUtil.formatDate(System.currentTimeMillis())) {
            return
        }

        // The version request runs on IO and its response is handled on the main thread. Errors
        // are only logged, and the date is not stored.
        DataManager.getInstance().checkVersion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer<ResponseModel<VersionModel>> {
                    // show_update_tip is set to true exactly when the server says the installed
                    // version is not the latest.
                    SPHelper.getInstance().putBoolean("show_update_tip", !it.data.isLastest)
                    if (!it.data.isLastest) {
                        if(it.data.updateType != 0){
                            UpdateNotificationHelper.showUpdateNotification(
                                it.data.updateType,
                                it.data.forceType
                            )
                            // The date is stored only after a notification is shown. Responses
                            // that report the latest version, or an updateType of 0, keep the
                            // check running on every hourly alarm.
                            SPHelper.getInstance().putString(
                                "last_check_version_date",
                                TimeUtil.formatDate(System.currentTimeMillis())
                            )
                        }
                    } else {
                        val notificationManager =
                            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // When the version is the latest, any notification posted under id 1000001
                        // is cleared.
                        notificationManager.cancel(1000001)
                    }
                },
                Consumer<Throwable> { L.log("检测版本错误：" + it.message) })
    }

    /**
     * Runs loadConfig and then ADHelper.refreshAdConfig on each hourly config alarm.
     */
    private fun updateNetDataAndAds() {
        loadConfig()
        ADHelper.refreshAdConfig()
    }
    /**
     * Schedules battery_timing_inner for the stored start time. The hour defaults to -1 when no
     * schedule is set, and the method needs context to be assigned.
     */
    fun registerBatteryTimingInner(){
        L.log("registerBattery TimingInner AlarmReceiver")
        val batteryTimingStartHour= SPHelper.getInstance().getInt("battery_timing_start_hour",-1)
        val batteryTimingStartMin = SPHelper.getInstance().getInt("battery_timing_start_minute",0)
        scheduleDailyAlarm(
            batteryTimingStartHour,
            batteryTimingStartMin, "battery_timing_inner",context
        )
    }

    /**
     * Schedules battery_timing_recovery for the stored end time. Both values default to 0, which
     * means 00:00.
     */
    fun registerBatteryTimingRecovery(){
        L.log("registerBattery TimingRecovery AlarmReceiver")
        val batteryTimingStartHour= SPHelper.getInstance().getInt("battery_timing_end_hour",0)
        val batteryTimingStartMin = SPHelper.getInstance().getInt("battery_timing_end_minute",0)
        scheduleDailyAlarm(
            batteryTimingStartHour,
            batteryTimingStartMin, "battery_timing_recovery",context
        )
    }


    /**
     * The !! throws on a null context. A null intent or an unknown action matches no branch, and
     * nothing happens.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        this.context = context!!

        when (intent?.action) {
            "rom_one_day_repeat" -> {
                checkOneDayTrash()
                cancelAlarm("rom_one_day_repeat")
                registerRomOneDayAlarm()
            }
            "ram_rom" -> {
                val bgBeginCleanTash = SPHelper.getInstance().getLong("bg_begin_clean_trash_time", 0L)
                // Skips the scan when the last one started under 30 minutes ago. For example, a
                // scan at 10:00 and a broadcast at 10:20 means no scan, but the next alarm is
                // still registered.
                if(System.currentTimeMillis() - bgBeginCleanTash > 30 * 60 * 1000L){
                    LogUtil.logInfo("AlarmService","RAM_ROM，checkRamAndRom")
                    checkRamAndRom()
                }
                cancelAlarm("ram_rom")

                registerRamRomAlarm()
            }
            "heartbeat" -> {
                LogUtil.logInfo("AlarmService","HeartbeatService，提交igg后台")
                IGGAgent.getInstance().trackEvent(AppAliveEvent())
                cancelAlarm("heartbeat")
                registerHeartbeatAlarm()
            }
            "update" -> {
                checkUpdate()
                cancelAlarm("update")
                registerUpdateAlarm()
            }
            "config" -> {
                updateNetDataAndAds()
                cancelAlarm("config")
                registerConfigAlarm()
            }
            "battery_timing" -> {
                setBatteryTiming()
                cancelAlarm("battery_timing")
                registerBatteryTimingAlarm()
            }
            "auto_junk_file" -> {
                autoCleanJunkFile()
                cancelAlarm("auto_junk_file")
                registerAutoJunkAlarm()
            }
            "app_cache_config" -> {
                AppCachePathHelper.getInstance().updateConfigIfDue()
                CleanWhiteListHelper.getInstance().syncWhiteListsIfDue()
                AdsGarbageHelper.getInstance().checkAndUpdatePathConfig()
                cancelAlarm("app_cache_config")
                registerCacheConfigAlarm()
            }
            "auto_safe" ->{
                autoSafeCheck()
                cancelAlarm("auto_safe")
                registerAutoSafeAlarm()
            }
            "battery_timing_inner"->{
                L.log("registerBattery AlarmReceiver action >>> ${intent?.action}")
                applyBatteryInnerMode()
                // When this broadcast arrives, today's start time has usually just passed, so
                // scheduleDailyAlarm moves the next start alarm to tomorrow.
                cancelAlarm("battery_timing_inner")
                registerBatteryTimingInner()
            }
            "battery_timing_recovery"->{
                L.log("registerBattery AlarmReceiver action >>> ${intent?.action}")
               applyBatteryRecoveryMode()
                cancelAlarm("battery_timing_recovery")
                registerBatteryTimingRecovery()
            }
            "ram_rom_cancel"->{
                // Cancels the hourly ram_rom alarm without registering a new one, which ends that
                // chain until registerRamRomAlarm runs again.
                cancelAlarm("ram_rom")
            }
        }
    }


}
