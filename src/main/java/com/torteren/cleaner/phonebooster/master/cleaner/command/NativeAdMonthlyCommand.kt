package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * The monthly-traffic native ad is ready.
 */
class NativeAdMonthlyCommand
