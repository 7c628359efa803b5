/*
 * Turns the default calendar's standard zone offset into whole signed hours, so 28,800,000 ms
 * becomes "+8", zero becomes "0" and negative offsets keep their own minus sign.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import java.util.Calendar
import java.util.Locale

class CleanTimeUtil {
    companion object {
        fun getTimeZoneOffset(): String {
            val calendar = Calendar.getInstance(Locale.getDefault())
            val offset = calendar[Calendar.ZONE_OFFSET]
            val dstOffset = calendar[Calendar.DST_OFFSET]
            // Integer division drops partial hours, so a +5:30 zone reports "+5".
            val timeZoneOffset = offset / (60 * 60 * 1000)
            val timeZoneDSTOffset = dstOffset / (60 * 60 * 1000)
            return if (timeZoneOffset > 0) "+$timeZoneOffset" else timeZoneOffset.toString()
        }
    }
}
