package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean

import com.pelrivik.android.base.utils.L
import io.reactivex.functions.Consumer

// Cached lambda for logging error messages
internal object ErrorMessageLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // Logs the bare message with no prefix, and no stack trace.
        L.log(t.message)
    }
}
