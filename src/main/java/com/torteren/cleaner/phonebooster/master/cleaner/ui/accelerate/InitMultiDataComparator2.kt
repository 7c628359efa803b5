/*
 * Sorts AppInfoDataSource entries oldest lastTimeUsed first, nulls before any value; both
 * arguments are cast, so other element types fail with ClassCastException.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import java.util.Comparator

internal class InitMultiDataComparator2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(
            (o1 as AccelerateScanAndListActivity.AppInfoDataSource).lastTimeUsed,
            (o2 as AccelerateScanAndListActivity.AppInfoDataSource).lastTimeUsed
        )
    }
}
