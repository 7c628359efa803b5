/*
 * Carries one mutable isOpen flag; equality compares only that flag.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model

data class AutoJunkFileCommand(var isOpen : Boolean)
