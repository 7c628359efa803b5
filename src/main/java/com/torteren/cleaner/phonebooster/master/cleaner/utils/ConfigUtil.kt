/*
 * Reads thresholds and switches from the Config object cached in SPHelper under "config". Each
 * getter reloads that object on every call and falls back to a fixed default when the object or
 * its field is null. The numeric fields are strings, parsed through parseIntOrDefault, so
 * malformed text also gets a default.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.Config
import com.pelrivik.android.base.utils.SPHelper

/**
 * 获取电池低电量提醒阈值
 * 默认30%
 */
fun getBatteryLowAlarmThreshold(): Int {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    return config?.battery_low_alarm_threshold?.let {
        // A non-numeric string and an explicit "0" both become null here, so the elvis returns 30:
        // "15" gives 15, while "abc" or "0" gives 30.
        parseIntOrDefault(it, 0).takeIf { it != 0 }
    } ?: 30
}

/**
 * 获取显示垃圾通知提醒的阈值（字节）
 * 默认100M
 */
fun getTrashShowThresholdBytes(): Long {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    val trashShowThresholdMb = config?.client_notification_trash_show_threshold?.toLong() ?: 100
    // Converts megabytes to bytes, so the default of 100 becomes 104,857,600.
    return trashShowThresholdMb * 1024 * 1024
}

/**
 * 获取内存提醒阈值
 * 默认70%
 */
fun getMemoryAlarmThreshold(): Int {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    val thresholdStr = config?.memory_alarm_threshold
    return if (thresholdStr != null) {
        parseIntOrDefault(thresholdStr, 70)
    } else {
        70
    }
}

/**
 * 获取电量页面显示阈值
 * 默认60%
 */
fun getBatteryPageShowThreshold(): Int {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    val thresholdStr = config?.battery_page_show_threshold
    return if (thresholdStr != null) {
        parseIntOrDefault(thresholdStr, 60)
    } else {
        60
    }
}

/**
 * 后台耗电app数量
 * 默认5
 */
fun getBgPowerConsumeAppNum(): Int {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    val thresholdStr = config?.bg_powerconsume_app_num
    return if (thresholdStr != null) {
        parseIntOrDefault(thresholdStr, 5)
    } else {
        5
    }
}

/**
 * 评分反馈入口开关
 */
fun isScoreFeedbackEnabled(): Boolean {
    val config = SPHelper.getInstance().getObject<Config>("config", Config::class.java)
    // Only the exact string "1" enables the entry. A null config or any other value gives false.
    return config?.score_feedback_entry_switch == "1"
}

/**
 * Returns defaultValue only when toInt throws NumberFormatException, so input such as "70%" or "
 * 70" gives the default.
 */
fun parseIntOrDefault(freq: String, defaultValue: Int): Int {
    return try {
        freq.toInt()
    } catch (e: NumberFormatException) {
        defaultValue
    }
}
