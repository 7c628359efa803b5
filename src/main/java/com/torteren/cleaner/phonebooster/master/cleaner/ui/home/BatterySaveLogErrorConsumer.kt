/*
 * Error handler for the battery-save black list that logs only the throwable's message, which may
 * be null.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

internal object BatterySaveLogErrorConsumer : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                L.error(
                    "batterySaveBlackList error: " + throwable.message
                )
            }
        }
