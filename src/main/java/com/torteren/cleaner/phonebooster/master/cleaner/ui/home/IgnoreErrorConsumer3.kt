/*
 * Error handler that silently discards every throwable, null included, without logging.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import io.reactivex.functions.Consumer

internal object IgnoreErrorConsumer3 : Consumer<Throwable?> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable?) {
    }
}
