package com.torteren.cleaner.phonebooster.master.cleaner.data.model

import com.pelrivik.android.base.BaseLocalModel

/*
 * 危险应用 类型
 * */
data class DangerousPermissionsApp(
    var name: String,
    var packageName: String,
    var icon: ByteArray?,
    var count: Int = 0,
    var isCompetition: Boolean = false
) : BaseLocalModel()
