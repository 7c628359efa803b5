package com.torteren.cleaner.phonebooster.master.cleaner.utils

/**
 * 获取权限返回回调
 */
interface GetPermissionCallback {

    /**
     * 获取到权限后的回调
     * @param permissionConstants 需要的权限
     * @param type 请求权限类型
     */
    fun onResult(permissionConstants: MutableList<Int>?, type: Int)

}
