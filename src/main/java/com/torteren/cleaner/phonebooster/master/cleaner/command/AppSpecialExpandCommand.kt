/*
 * Holds a position and an expanded flag, both private and unreadable from outside.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class AppSpecialExpandCommand(
    private val position: Int,
    private val expanded: Boolean
)
