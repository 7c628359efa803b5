package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Posted when the data-usage permission's file observer fires.
 */
class FileObserverCommand
