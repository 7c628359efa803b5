/*
 * Writes info-level logcat messages through android.util.Log.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.util.Log

/**
 * 日志工具类
 *
 */
class LogUtil {
    companion object {

        @JvmStatic
        fun logInfo( tag: String, msg: String) {
            Log.i(tag, msg)
        }

    }
}
