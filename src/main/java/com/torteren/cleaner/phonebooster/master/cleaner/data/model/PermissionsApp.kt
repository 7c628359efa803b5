/*
 * Pairs a nullable name with an Int permission type, extending BaseLocalModel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

import com.pelrivik.android.base.BaseLocalModel

data class PermissionsApp(
    var name: String?,
    var permissionType: Int,
) : BaseLocalModel()
