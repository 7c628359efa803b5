/*
 * Orders AppInfoDataSource items by ascending lastTimeUsed, with null times first under
 * compareValues; comparing any other type throws ClassCastException.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import java.util.Comparator

internal class InitMultiDataComparator1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
                (o1 as AccelerateScanAndListActivity.AppInfoDataSource).lastTimeUsed,
                (o2 as AccelerateScanAndListActivity.AppInfoDataSource).lastTimeUsed
        )
    }
}
