/*
 * Holds one private Boolean, autoSafe, which outside code cannot read back.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class AutoSafeCommand(private val autoSafe: Boolean)
