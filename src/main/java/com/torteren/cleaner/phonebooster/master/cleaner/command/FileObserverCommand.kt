package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * Posted when the flow screen's file observer fires.
 */
class FileObserverCommand
