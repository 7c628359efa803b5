/*
 * RxJava error consumer that logs the throwable's message after the ScanningCommand error prefix.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import com.pelrivik.android.base.utils.L
import io.reactivex.functions.Consumer

// Cached lambda for ScanningCommand error handling
internal object ScanningErrorLogger : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        L.log("ScanningCommand err " + e.message)
    }
}
