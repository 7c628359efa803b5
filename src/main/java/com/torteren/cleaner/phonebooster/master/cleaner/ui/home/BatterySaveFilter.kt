/*
 * Passes a battery-save list model through only when its success flag is set; otherwise it returns
 * null.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel

import io.reactivex.functions.Function

internal object BatterySaveFilter : Function<BatterySaveListModel, BatterySaveListModel?> {
            @Throws(Exception::class)
            override fun apply(model: BatterySaveListModel): BatterySaveListModel? {
                // A failed response becomes null rather than an exception.
                if (model.success) {
                    return model
                }
                return null
            }
        }
