package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Empty class with no fields; an instance carries nothing beyond its type.
 */
class RefreshNotesCommand
