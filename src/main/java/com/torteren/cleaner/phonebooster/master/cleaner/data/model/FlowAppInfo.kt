/*
 * Per-app record of name, icon, package and a Long flow amount, tagged by Int type and dayOrMonth
 * string.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

import android.graphics.drawable.Drawable
import com.pelrivik.android.base.BaseLocalModel

data class FlowAppInfo(
    var name: String,
    var icon: Drawable,
    var flow: Long,
    var packageName: String,
    var type: Int,
    var dayOrMonth: String
) : BaseLocalModel()
