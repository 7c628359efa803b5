/*
 * Sorts a permission name into one of eight numbered groups, or -1, by comparing it against a
 * fixed array of Android permission strings. Contacts, location, call and SMS permissions form
 * groups 0 to 3, and four special permissions each get their own code from 4 to 7.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.constants

import android.Manifest
import com.pelrivik.android.base.utils.ObjectUtils

/**
 * @description 权限管理的权限枚举
 */

/**
 * 联系人
 */
private val permissionNames = arrayOf(
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS,
    Manifest.permission.GET_ACCOUNTS,

    /**
     * 位置
     */
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,

    /**
     * 通话
     */
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_CALL_LOG,
    Manifest.permission.WRITE_CALL_LOG,
    "com.android.voicemail.permission.ADD_VOICEMAIL",
    Manifest.permission.USE_SIP,
    Manifest.permission.PROCESS_OUTGOING_CALLS,

    /**
     * 短信
     */
    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS,
    Manifest.permission.RECEIVE_WAP_PUSH,
    Manifest.permission.RECEIVE_MMS,

    /**
     * 特殊权限
     */
    Manifest.permission.PACKAGE_USAGE_STATS,

    Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,

    Manifest.permission.BIND_ACCESSIBILITY_SERVICE,

    Manifest.permission.BIND_DEVICE_ADMIN
)

/**
 * Returns the group code by checking array indices in order; the indices are tied to the array's
 * layout, so inserting or reordering entries changes which code a permission gets. For example,
 * Manifest.permission.READ_SMS sits at index 14 and yields 3, while BIND_DEVICE_ADMIN at index 20
 * yields 7.
 */
fun classifyPermission(permissionName: String): Int {
    // When ObjectUtils.isEmpty reports the name empty, -1 comes back before any comparison.
    if (ObjectUtils.isEmpty(permissionName)) {
        return -1
    }
    // Indices 0 to 2 are the contacts and accounts permissions, mapped to 0.
    if (permissionNames[0] == permissionName || permissionNames[1] == permissionName || permissionNames[2] == permissionName) {
        return 0
    }
    if (permissionNames[3] == permissionName || permissionNames[4] == permissionName) {
        return 1
    }
    // Indices 5 to 11, the phone state, call, call log, voicemail, SIP and outgoing call entries,
    // map to 2.
    if (permissionNames[5] == permissionName || permissionNames[6] == permissionName || permissionNames[7] == permissionName || permissionNames[8] == permissionName || permissionNames[9] == permissionName || permissionNames[10] == permissionName || permissionNames[11] == permissionName) {
        return 2
    }
    if (permissionNames[12] == permissionName || permissionNames[13] == permissionName || permissionNames[14] == permissionName || permissionNames[15] == permissionName || permissionNames[16] == permissionName) {
        return 3
    }
    // Codes 4 to 7 each cover one special permission: usage stats, notification listener,
    // accessibility and device admin, in that order.
    if (permissionNames[17] == permissionName) {
        return 4
    }
    if (permissionNames[18] == permissionName) {
        return 5
    }
    if (permissionNames[19] == permissionName) {
        return 6
    }
    // Any name not in the array, including an unknown string, falls through to -1.
    return if (permissionNames[20] == permissionName) {
        7
    } else -1
}
