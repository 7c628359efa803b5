/*
 * RxJava error consumer that logs the throwable's message after a fixed ScanningCommand prefix.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import com.pelrivik.android.base.utils.L
import io.reactivex.functions.Consumer

// Cached lambda for divider error handling
internal object DividerErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        L.log("ScanningCommand err " + t.message)
    }
}
