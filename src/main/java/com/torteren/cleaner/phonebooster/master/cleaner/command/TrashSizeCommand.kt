/*
 * Carries a size as a Long plus the scanFinished flag.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class TrashSizeCommand(val size: Long, val scanFinished: Boolean)
