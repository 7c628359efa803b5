/*
 * Connects the battery module to the app. Opening it checks usage-stats access and then picks a
 * scan screen or a detail screen. Setting its timing schedules one exact alarm at the next
 * occurrence of each of two times, then broadcasts "battery_timing" at once. Each alarm broadcasts
 * its own action string.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belmenix.android.battery.util.CommonUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.battery.BatteryDetailADActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.battery.BatteryScanAndListActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PermissionUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.component.service.ICleanProvider;

import java.util.Calendar;

/**
 * 支持模块 ：电池清理
 */
public class CleanModuleProvider implements ICleanProvider {

    /**
     * 设置定时任务
     */
    private void scheduleDailyAlarm(int hour, int minute, String action, Context context) {
        // Builds today's date at the given hour and minute, with seconds and milliseconds zeroed
        // so the alarm fires on the minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Calendar currentTime = Calendar.getInstance();
        // A time already past moves to tomorrow. At 22:10, a request for 21:30 becomes 21:30
        // tomorrow, while 23:00 stays today.
        if (calendar.getTimeInMillis() < currentTime.getTimeInMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        setAlarm(context, calendar.getTimeInMillis(), action);
    }

    /**
     * 设置闹钟
     */
    private void setAlarm(Context context, long time, String action) {

        Intent alarmIntent = new Intent(action);
        // The request code comes from the action, and FLAG_UPDATE_CURRENT keeps one PendingIntent
        // per action. A new alarm for the same action therefore replaces the old one rather than
        // adding a second.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, CommonUtils.getTimingTaskId(action), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Any failure from the alarm service is only printed, so the caller gets no sign that
        // scheduling failed.
        try {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= 23) {
                // this one can wake the system even in Doze mode
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pIntent);
            } else if (Build.VERSION.SDK_INT >= 19) {
                // this one can wake the system
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, time, pIntent);
            } else {
                // before API 19 set() is exact
                alarmMgr.set(AlarmManager.RTC_WAKEUP, time, pIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openBatteryModule(Context context) {
        // An empty list of missing usage-stats permissions means access is granted. Otherwise only
        // an event is logged and no screen opens.
        if (PermissionUtilKt.getMissingUsageStatsPermission(context).size() == 0) {
            UpEventUtil.logEvent("SUM_Battry_Use");
            Intent intent;
            if (AccelerateManager.INSTANCE.isBatteryDue()) {
                intent = new Intent(context, BatteryScanAndListActivity.class);
            } else {
                intent = new Intent(context, BatteryDetailADActivity.class);
            }
            // NEW_TASK is needed because the context passed in may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            UpEventUtil.logEvent("Battry_Permissionapplication_Show");
        }
    }

    @Override
    public void setBatteryTiming(Context context, int maxHour, int maxMinute, int minHour, int minMinute) {
        // The max time fires "battery_timing_inner" and the min time fires
        // "battery_timing_recovery".
        scheduleDailyAlarm(maxHour, maxMinute, "battery_timing_inner", context);
        scheduleDailyAlarm(minHour, minMinute, "battery_timing_recovery", context);
        Intent intent = new Intent("battery_timing");
        context.sendBroadcast(intent);
    }
}
