/*
 * Three-way answer for background permission: granted, denied, or undeterminable.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

enum class BackgroundPermission {
    /**
     * 无法判断
     */
    CANNOT_JUDGE,

    /**
     * 已给权限
     */
    YES,

    /**
     * 无权限
     */
    NO
}
