/*
 * Data class holding two mutable Int values, value and min.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

data class PowerConfig(
    var value: Int,
    var min: Int
)
