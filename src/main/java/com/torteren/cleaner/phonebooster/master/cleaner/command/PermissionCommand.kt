package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Tells listeners whether a permission was granted.
 */
class PermissionCommand(val granted: Boolean)
