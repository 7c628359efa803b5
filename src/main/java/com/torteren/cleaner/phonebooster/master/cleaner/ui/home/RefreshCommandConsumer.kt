/*
 * Consumer for refresh-clean commands whose accept is empty, so received commands have no effect
 * here.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.torteren.cleaner.phonebooster.master.cleaner.command.RefreshCleanCommand

import io.reactivex.functions.Consumer

internal object RefreshCommandConsumer : Consumer<RefreshCleanCommand> {
    @Throws(Exception::class)
    override fun accept(refreshCleanCommand: RefreshCleanCommand) {
    }
}
