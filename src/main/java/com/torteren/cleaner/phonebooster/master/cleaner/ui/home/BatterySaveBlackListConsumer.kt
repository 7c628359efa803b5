/*
 * Caches a fetched battery-save black list in preferences together with the fetch time, and skips
 * null models and models with empty data.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home

import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.functions.Consumer

internal object BatterySaveBlackListConsumer : Consumer<BatterySaveListModel?> {
            @Throws(Exception::class)
            override fun accept(batterySaveListModel: BatterySaveListModel?) {
                // Both the model and its data must be non-empty; otherwise nothing is written, so
                // the previous cache and timestamp stay.
                if (!ObjectUtils.isEmpty(batterySaveListModel) && !ObjectUtils.isEmpty(
                        batterySaveListModel?.data
                    )
                ) {
                    SPHelper.getInstance().putObject("battery_save_black_list", batterySaveListModel)
                    SPHelper.getInstance().putLong(
                        "to_net_battery_save_black_list_time",
                        System.currentTimeMillis()
                    )
                }
            }
        }
