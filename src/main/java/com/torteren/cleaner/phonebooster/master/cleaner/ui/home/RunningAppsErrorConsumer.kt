/*
 * Error handler for running-apps acceleration that logs the throwable's toString, which holds its
 * class name and message, through L.error.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.pelrivik.android.base.utils.L

import io.reactivex.functions.Consumer

internal object RunningAppsErrorConsumer : Consumer<Throwable> {
            @Throws(Exception::class)
            override fun accept(throwable: Throwable) {
                L.error(
                    "getRuningAppNormalAccelerate err : " + throwable.toString()
                )
            }
        }
