/*
 * Carries a single Boolean, showResult, fixed when the instance is built.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.command

class ShowResultDialogCommand(val showResult: Boolean)
