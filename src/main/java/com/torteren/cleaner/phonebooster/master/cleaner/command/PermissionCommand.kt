package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * A permission was granted (or not).
 */
class PermissionCommand(val granted: Boolean)
