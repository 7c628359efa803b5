/*
 * Process-wide battery values, written elsewhere; only batteryLevel is read in this document.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data

object PhoneStatusManager {

    var batteryLevel = 0
    var batteryHealth = 0
    var chargeState = 0

}
