/*
 * Error handler that logs a battery-receiver stream failure, even a null one, through L.error.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

internal object BatteryReceiverErrorConsumer : Consumer<Throwable?> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
        L.error("BatteryReceiver error $throwable")
    }
}
