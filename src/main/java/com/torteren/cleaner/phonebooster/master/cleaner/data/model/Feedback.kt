/*
 * Pairs a type string with a mutable isCheck selection flag.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

data class Feedback(var type: String, var isCheck: Boolean)
