package com.torteren.cleaner.phonebooster.master.cleaner.command

/**
 * The monthly data-usage page's native ad is ready.
 */
class NativeAdMonthlyCommand
