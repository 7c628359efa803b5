package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * The daily-traffic native ad is ready.
 */
class NativeAdDailyCommand
