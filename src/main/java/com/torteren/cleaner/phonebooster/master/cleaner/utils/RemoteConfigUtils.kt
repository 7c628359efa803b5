/*
 * Reads named boolean switches; isSwitchOff looks up the Recommend_Auto_Scan key through
 * getRemoteBoolean and logs the value with the Clean_AD_APP_OPEN prefix before returning it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.pelrivik.android.base.utils.L

object RemoteConfigUtils {
    private val TAG = RemoteConfigUtils::class.java.simpleName

    @Volatile
    private var initialized = false

    fun init() {
    }

    fun getRemoteBoolean(key: String): Boolean = false

    fun isSwitchOff(): Boolean {
        val value = getRemoteBoolean(KEY_RECOMMEND_AUTO_SCAN)
        L.d("Clean_AD_APP_OPEN ${TAG} isSwitchOff: $value")
        return value
    }

    private const val KEY_RECOMMEND_AUTO_SCAN = "Recommend_Auto_Scan"
}
