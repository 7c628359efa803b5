/*
 * Receives the scan's String result: each onNext goes to handleResult, which does nothing unless a
 * subclass overrides it, and errors are only printed.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

open class ScanResultObserver : Observer<String> {

    override fun onNext(t: String) {
        handleResult(t)
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

    open fun handleResult(t: String) {

    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
    }
}
