package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Size and count cleaned (or, with isAdd, the new totals) of one deep-clean recommendation type,
 * with the paths deleted when the sender has them.
 */
class RecommendDataCommand @JvmOverloads constructor(
    val type: Int,
    val size: Long,
    val count: Int,
    val isAdd: Boolean = false,
) {
    var paths: List<String>? = null
}
