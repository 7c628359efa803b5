/*
 * Keeps a service running in the foreground and drives the app's timed background tasks through
 * broadcast intents. On creation it shows a status notification, registers one receiver for a
 * fixed set of custom actions and another for screen on/off, listens on RxBus for a restart
 * command, then sends startup broadcasts and sets alarms. Alarms are exact RTC_WAKEUP broadcasts
 * chosen by API level, and they come back to the same AlarmReceiver. The battery timing alarms
 * read their times from SPHelper. A running-services check re-enables the
 * NotificationMonitorService component when it is not running in this process.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder

import com.belmenix.android.battery.util.CommonUtils
import com.belmenix.android.language.LocalManageUtil
import com.torteren.cleaner.phonebooster.master.cleaner.command.RestartNoteServiceCommand
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.ScreenOnReceiver
import com.torteren.cleaner.phonebooster.master.cleaner.utils.LogUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.RemoteViewManager
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.component.ComponentFactory
import com.pelrivik.android.base.service.AbsWorkService
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper

import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class KeepLiveService : AbsWorkService() {
    private val actionList: List<String> = ArrayList()

    // Alarm receiver for periodic tasks
    private var alarmReceiver: AlarmReceiver? = null

    // Screen wake/sleep receiver
    private var screenOnReceiver: ScreenOnReceiver? = null

    /**
     * Always answers true, whatever the intent, flags or startId; what that answer triggers is
     * decided in AbsWorkService.
     */
    public override fun shouldRestart(intent: Intent?, flags: Int, startId: Int): Boolean {
        return true
    }

    /**
     * Create binder for the service (not used here)
     */
    override fun createBinder(intent: Intent?, v: Void?): IBinder? {
        return null // Not used
    }

    /**
     * Actual work to keep service alive
     */
    override fun doWork() {
        // Start as foreground service
        startForegroundNotification()
    }

    override fun onEnd(intent: Intent?) {
        // Not used
    }

    // Schedule a daily recurring alarm
    private fun scheduleDailyAlarm(hour: Int, minute: Int, action: String, context: Context) {
        // Builds today's date at hour:minute:00.000 in the default time zone and moves it one day
        // ahead if it has already passed. For example, at 21:30 with hour 20 and minute 0, today
        // 20:00 is earlier than now, so the alarm goes to tomorrow 20:00. A time equal to now is
        // kept, because the test is strict. Only one alarm is set per call.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val now = Calendar.getInstance()
        if (calendar.timeInMillis < now.timeInMillis) {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        val timeForTaskId = calendar.timeInMillis
        scheduleBroadcastAlarm(context, timeForTaskId, action)
    }

    // Schedule a broadcast alarm
    private fun scheduleBroadcastAlarm(context: Context, time: Long, action: String) {
        val intent = Intent(action)
        // The request code comes from the action, and FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent. Setting an alarm again with an equal PendingIntent replaces the earlier
        // alarm in AlarmManager instead of adding a second one.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            CommonUtils.getTimingTaskId(action),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        try {
            val manager = context.getSystemService(ALARM_SERVICE) as AlarmManager
            // From M on, setExactAndAllowWhileIdle fires even in Doze. From KitKat, plain set
            // became inexact, so setExact is used there, and set stays for older releases. Any
            // exception is printed and swallowed, which leaves no alarm set.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }

                Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT -> {
                    manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }

                else -> {
                    manager[AlarmManager.RTC_WAKEUP, time] = pendingIntent
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onCreate must call this before sendStartupBroadcasts, or the startup broadcasts would find
     * no AlarmReceiver registered.
     */
    private fun initComponents() {
        // Register receivers and components
        registerAlarmReceiver()
        registerScreenReceiver()
        val manager = ComponentFactory.getInstance().getComponentManager()
        manager.register(this)
    }

    private fun registerScreenReceiver() {
        screenOnReceiver = ScreenOnReceiver()
        // Screen on/off broadcasts reach only receivers registered at runtime, which is why this
        // one is registered here and not declared.
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }
        registerReceiver(screenOnReceiver, filter)
    }

    private fun registerRxBus() {
        // Each RestartNoteServiceCommand posted on the bus runs ensureCollectorRunning again.
        // Errors in the stream are only logged.
        RxBus.getInstance().observe(RestartNoteServiceCommand::class.java)
            .subscribe(
                { command -> ensureCollectorRunning() },
                { throwable -> L.v("RestartNoteServiceCommand error:" + throwable.message) })
    }

    private fun registerAlarmReceiver() {
        alarmReceiver = AlarmReceiver()
        // The filter covers every action this service broadcasts or schedules, plus others that
        // are not sent from here. Each of them is handled by the one AlarmReceiver.
        val filter = IntentFilter().apply {
            addAction("ram_rom")
            addAction("ram_rom_cancel")
            addAction("rom_one_day_repeat")
            addAction("heartbeat")
            addAction("user_report")
            addAction("update")
            addAction("config")
            addAction("auto_junk_file")
            addAction("auto_safe")
            addAction("wifi_safe_notification_update")
            addAction("power_error")
            addAction("app_cache_config")
            addAction("battery_timing")
            addAction("battery_timing_inner")
            addAction("battery_timing_recovery")
        }
        // On API 33 and later, registerReceiver needs an export flag, and RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering these actions to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(alarmReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(alarmReceiver, filter)
        }
    }

    private fun scheduleRomOneDayRepeat() {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        val hourOfDay = calendar[Calendar.HOUR_OF_DAY]
        // The window covers hours 18, 19 and 20, that is 18:00 to 20:59, and inside it the
        // broadcast is sent at once. Before 18, the alarm is set for today 18:00, so 09:15 gives
        // today 18:00. From 21 on, the date first moves one day ahead, so 22:40 gives tomorrow
        // 18:00. Milliseconds are not cleared, so the alarm time keeps the current millisecond
        // part.
        if (18 > hourOfDay || 20 < hourOfDay) { // If current hour isn't between 18-20
            if (hourOfDay >= 18) {
                calendar.timeInMillis = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1)
            }
            calendar[Calendar.HOUR_OF_DAY] = 18
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            scheduleAlarm(calendar.timeInMillis, "rom_one_day_repeat")
        } else {
            sendBroadcast(Intent("rom_one_day_repeat"))
        }
    }

    private fun startForegroundNotification() {
        try {
            val notification = RemoteViewManager.showStatusNotification()
            // The notification is posted with id 100, and only on O and later when one was built.
            // Failures are swallowed.
            if (notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(100, notification)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * scheduleRomOneDayRepeat may broadcast at once or set an alarm. The battery_timing broadcast
     * is followed by the inner start and recovery alarms, and app_cache_config goes out 3000 ms
     * after the rest through BaseApp.postDelayed.
     */
    private fun sendStartupBroadcasts() {
        scheduleRomOneDayRepeat()
        sendBroadcast(Intent("auto_junk_file"))
        sendBroadcast(Intent("auto_safe"))
        sendBroadcast(Intent("heartbeat"))
        sendBroadcast(Intent("battery_timing"))
        scheduleBatteryTimingInner()
        sendBroadcast(Intent("update"))

        sendBroadcast(Intent("config"))

        // Application cache config (delayed)
        BaseApp.postDelayed(
            Runnable {
                sendBroadcast(
                    Intent("app_cache_config")
                )
            },
            3000
        )
    }

    /**
     * The collector counts as running only when a running service matches its ComponentName and
     * shares this process's pid. A match in another process does not count. A null list returns
     * without reviving it.
     */
    private fun ensureCollectorRunning() { //notification collector monitor
        try {
            val collectorComponent =
                ComponentName(this, NotificationMonitorService::class.java as Class<*>)
            L.d("ensureCollectorRunning collectorComponent: $collectorComponent")
            var collectorRunning = false
            val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            val runningServices = manager.getRunningServices(Int.MAX_VALUE)

            if (runningServices == null) {
                L.e("ensureCollectorRunning() runningServices is NULL")
                return
            }
            for (service in runningServices) {
                if (service.service == collectorComponent) {
                    L.e(
                        "ensureCollectorRunning service - pid: " + service.pid + ", currentPID: " + android.os.Process.myPid()
                                + ", clientPackage: " + service.clientPackage + ", clientCount: "
                                + service.clientCount + ", clientLabel: "
                                + (if (service.clientLabel == 0) "0" else "(" + resources.getString(
                            service.clientLabel
                        ) + ")")
                    )
                    if (service.pid == android.os.Process.myPid()) {
                        collectorRunning = true
                    }
                }
            }
            if (collectorRunning) {
                L.i("ensureCollectorRunning: collector is running")
                return
            }
            L.i("ensureCollectorRunning: collector not running, reviving...")
            // The component is disabled and then enabled again without killing the app, so the
            // system sees its state change and the listener can be bound anew.
            toggleNotificationListenerService()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate() {
        super.onCreate()
        L.v("CleanApplication >>  : KeepLiveService onCreate")
        // doWork runs first so the foreground notification is up before receivers, broadcasts and
        // alarms are set up.
        doWork()
        LogUtil.logInfo("AlarmService", "KeepLiveService,onCreate调用")

        // Initialize components
        initComponents()

        // Register RxBus listeners
        registerRxBus()

        // Send initial broadcasts
        sendStartupBroadcasts()

        // Start as foreground service if needed (API 26+, except 27)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT != 27) {
            val intent = Intent(applicationContext, KeepLiveService::class.java)
            startForegroundService(intent)
        }

        // Ensure notification collector is running
        ensureCollectorRunning()
    }

    override fun onDestroy() {
        // Both fields are set only by the register methods, so the null checks cover an onDestroy
        // that comes before they ran.
        if (alarmReceiver != null) {
            unregisterReceiver(alarmReceiver)
        }
        if (screenOnReceiver != null) {
            unregisterReceiver(screenOnReceiver)
        }

        super.onDestroy()
    }

    private fun scheduleAlarm(time: Long, action: String) {
        val intent = Intent(action)
        // Request code 0 is shared by every action here, unlike scheduleBroadcastAlarm.
        // PendingIntents with different actions still stay distinct, but the same action replaces
        // its earlier alarm. It is used only for rom_one_day_repeat.
        val pendingIntent = PendingIntent.getBroadcast(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        try {
            val manager = getSystemService(ALARM_SERVICE) as AlarmManager
            // The API order is the reverse of scheduleBroadcastAlarm, but each release range gets
            // the same AlarmManager call.
            when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT -> {
                    manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }

                Build.VERSION.SDK_INT < Build.VERSION_CODES.M -> {
                    manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent)
                }

                else -> {
                    manager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        time,
                        pendingIntent
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun startWork(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun stopWork(intent: Intent?, flags: Int, startId: Int) {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.logInfo("AlarmService", "KeepLiveService,onStartCommand调用")
        doWork()

        // Only the badge action gets extra handling, which reads the count with 0 as the default
        // and logs it. The !! cannot fail here, because a non-null action means intent was
        // non-null.
        val broadcastAction = intent?.action
        if ("intent_param_action_setbadge" == broadcastAction) {
            val command = intent!!.getIntExtra("intent_param_command_badge_count", 0)
            LogUtil.logInfo("AlarmService", "onStartCommand,count为:$command")
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun attachBaseContext(base: Context) {
        // Resources used by this service, such as the clientLabel string, are resolved through the
        // wrapped context.
        super.attachBaseContext(LocalManageUtil.wrapContext(base))
    }

    override fun handleIntent(intent: Intent?, flags: Int, startId: Int): Boolean {
        return false
    }


    /**
     * Schedule battery timing alarms
     */
    fun scheduleBatteryTimingInner() {
        // Both halves read battery_timing_start_hour, so while it is unset (-1) neither alarm is
        // set.
        scheduleBatteryTimingStart()
        scheduleBatteryTimingRecovery()
    }

    fun scheduleBatteryTimingStart() {
        L.v("registerBattery TimingInner KeepLive")
        // With start hour 23 and no stored minute, the minute is 0, and the alarm is the next
        // 23:00.
        val hour =
            SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (hour == -1) {
            return
        }
        val minute =
            SPHelper.getInstance().getInt("battery_timing_start_minute", 0)
        scheduleDailyAlarm(
            hour,
            minute,
            "battery_timing_inner",
            getApplicationContext()
        )
    }

    fun scheduleBatteryTimingRecovery() {
        L.v("registerBattery TimingRecovery KeepLive")
        // Recovery is gated on the start hour, not the end hour. The end values default to 0, so a
        // set start with no stored end schedules recovery for the next midnight.
        val batterySaveTimingStartHour =
            SPHelper.getInstance().getInt("battery_timing_start_hour", -1)
        if (batterySaveTimingStartHour == -1) {
            return
        }
        val hour =
            SPHelper.getInstance().getInt("battery_timing_end_hour", 0)
        val minute =
            SPHelper.getInstance().getInt("battery_timing_end_minute", 0)
        scheduleDailyAlarm(
            hour,
            minute,
            "battery_timing_recovery",
            getApplicationContext()
        )
    }

    private fun toggleNotificationListenerService() {
        L.i("toggleNotificationListenerService() called")
        val thisComponent =
            ComponentName(this, NotificationMonitorService::class.java as Class<*>)

        val pm = packageManager
        pm.setComponentEnabledSetting(
            thisComponent,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            thisComponent,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }
    companion object {
    }
}
