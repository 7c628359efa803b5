/*
 * Date and duration helpers built on java.util.Calendar in the default time zone. Day counts
 * compare calendars set to midnight, except install age, which measures up to the end of today.
 * formatDuration builds mm:ss or hh:mm:ss through padTwoDigits. formatDateLabel chooses a
 * localized Today or Yesterday string, or else a numeric date.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.content.Context
import com.belmenix.android.battery.R
import com.pelrivik.android.base.utils.SPHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateUtil {

    companion object {
        fun getDaysSinceFirstInstall(): Int {
            // When no install time is stored, the default is the current time, which makes the
            // result day 1.
            val installMillis = SPHelper.getInstance().getLong(
                "first_install_time_key", System.currentTimeMillis()
            )
            LogUtil.logInfo("DateUtil", "firstInstallTime为" + Date(installMillis))
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            // Measuring to 23:59:59 today turns any earlier install today into a whole day. An
            // install yesterday at 10:00 gives about 37 hours, which divides by 24 to 1, plus 1
            // gives 2.
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            // 从首次安装起算的天数，安装当天为第1天
            val day = (calendar.timeInMillis - installMillis) / (1000 * 60 * 60 * 24) + 1
            return day.toInt()
        }

        /**
         * 获取两个时间戳相差的天数
         */
        fun getDaysBetween(timestamp1: Long, timestamp2: Long): Int {
            val start = Date(timestamp1)
            val end = Date(timestamp2)
            return getDaysBetween(start, end)

        }

        /**
         * 获取两个时间相差的天数
         */
        fun getDaysBetween(start: Date, end: Date): Int {
            val startCalendar = Calendar.getInstance()
            startCalendar.time = start
            // Zeroing the time of day counts calendar-day boundaries, so 23:00 on one day to 01:00
            // on the next gives 1, not 0.
            startCalendar[Calendar.HOUR_OF_DAY] = 0
            startCalendar[Calendar.MINUTE] = 0
            startCalendar[Calendar.SECOND] = 0
            startCalendar[Calendar.MILLISECOND] = 0
            val endCalendar = Calendar.getInstance()
            endCalendar.time = end
            endCalendar[Calendar.HOUR_OF_DAY] = 0
            endCalendar[Calendar.MINUTE] = 0
            endCalendar[Calendar.SECOND] = 0
            endCalendar[Calendar.MILLISECOND] = 0
            // When end precedes start, the result is negative.
            val betweenDay =
                (endCalendar.time.time - startCalendar.time.time) / (1000 * 3600 * 24).toLong()
            return betweenDay.toInt()
        }

        /**
         * 格式化显示时长
         */
        fun formatDuration(time: Int): String {
            // Zero and negative inputs both show "00:00".
            if (time <= 0) {
                return "00:00"
            }
            val minute = time / 60
            val builder = StringBuilder()
            // Under one hour the output is minutes and seconds, so 125 gives 02:05.
            if (minute < 60) {
                val second = time % 60
                builder.append(padTwoDigits(minute)).append(":").append(padTwoDigits(second))
            } else {
                // 防止出现不合理的数据，最大显示99:59:59
                val hour = minute / 60
                if (hour > 99) {
                    return "99:59:59"
                }
                val minute1 = minute % 60
                // These are the seconds left after whole hours and minutes: 3725 gives hour 1,
                // minute1 2 and second 5, shown as 01:02:05.
                val second = time - hour * 3600 - minute1 * 60
                builder.append(padTwoDigits(hour)).append(":")
                    .append(padTwoDigits(minute1)).append(":")
                    .append(padTwoDigits(second))
            }
            return builder.toString()
        }

        fun padTwoDigits(time: Int): String {
            val builder = StringBuilder()
            // Values from 0 to 9 get a leading zero and all other values are appended unchanged,
            // so 7 gives "07" and 12 gives "12".
            if (time !in 0..9) {
                builder.append("")
            } else {
                builder.append('0')
            }
            builder.append(time)
            return builder.toString()
        }

        // 格式化日期
        fun formatDateLabel(context: Context, timeStamp: Long): String {
            val calendar = Calendar.getInstance()
            val calendarNow = Calendar.getInstance()
            calendar.setTimeInMillis(timeStamp)
            calendarNow.setTimeInMillis(System.currentTimeMillis())
            val year: Int = calendar.get(Calendar.YEAR)
            val day: Int = calendar.get(Calendar.DAY_OF_YEAR)
            val yearNow: Int = calendarNow.get(Calendar.YEAR)
            val dayNow: Int = calendarNow.get(Calendar.DAY_OF_YEAR)

            // Compares year and day-of-year in the default zone. Yesterday also covers the year
            // boundary: today must be day 1 and the timestamp the last day of the previous year,
            // found with getActualMaximum on the timestamp's own calendar, so a leap year's day
            // 366 matches.
            return if (year == yearNow && day == dayNow) {
                context.getString(R.string.Today)
            } else if (year == yearNow && day == dayNow - 1 ||
                year == yearNow - 1 && dayNow == 1 && day == calendar.getActualMaximum(Calendar.DAY_OF_YEAR)
            ) {
                context.getString(R.string.Yesterday)
            } else {
                // Older timestamps in the current year, and future ones, show only month and day;
                // timestamps from other years add the year.
                if (year == yearNow) {
                    SimpleDateFormat("MM-dd").format(Date(timeStamp))
                } else {
                    SimpleDateFormat("yyyy-MM-dd").format(Date(timeStamp))
                }
            }
        }
    }
}
