/*
 * Mutable data class grouping four Int values, compared and copied by value.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

data class FlowType(
    var name: Int,
    var resId: Int,
    var resId1: Int,
    var type: Int,
)
