/*
 * Holds the latest battery readings as mutable process-wide fields, defaulting to zero or
 * charging.
 */
package com.belmenix.android.battery.data

object PhoneStatusManager {

    // 当前电量
    var batteryLevel: Int = 0
    var isCharging: Boolean = true

    // 电池的状态
    var status: Int = 0

    // 电池电压
    var voltage: Int = 0

    // 电量更新时间
    var timestamp: Long = 0

    // 温度
    var temperature: Double = 0.0

}
