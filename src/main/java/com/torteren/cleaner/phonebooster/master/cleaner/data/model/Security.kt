/*
 * Pairs an Int type with an optional AppInfo list, extending BaseLocalModel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

import com.pelrivik.android.base.BaseLocalModel

data class Security(
    var type: Int,
    var list: List<AppInfo>? = null
) : BaseLocalModel()
