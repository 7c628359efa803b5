/*
 * Merges newly scanned apps into the activity's list when a reveal animation ends, then refreshes
 * the screen. Each entry is either stored in the shared companion cache keyed by package name or
 * filled from it, every entry is marked selected, and the list is reordered. It then shows the
 * total count and calls the activity's init, empty-step, select-all, button and refresh helpers in
 * that order before setting needRescan.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.util.Log
import android.widget.TextView
import com.torteren.cleaner.phonebooster.master.cleaner.R

class ResultRevealAnimationListener(
    private val activity: AccelerateScanAndListActivity,
    private val newApps: ArrayList<AccelerateScanAndListActivity.AppInfoDataSource>
) : AnimatorListenerAdapter() {
    @SuppressLint("StringFormatMatches")
    override fun onAnimationEnd(animation: Animator) {
        // A finishing activity gets no update, so its list and views stay as they were.
        if (activity.isFinishing) {
            return
        }
        with(activity.appsData) {
            this?.addAll(newApps)
            for (index in 0 until activity.appsData?.size!!) {
                var key = activity.appsData!![index].packageName!!
                // The first time a package is seen this very object is cached; on later runs the
                // cached name, icon and times overwrite the fresh entry, null values included.
                if (AccelerateScanAndListActivity.cachedAppInfoMap[key] == null) {
                    Log.i(activity.className, "没有缓存")
                    AccelerateScanAndListActivity.cachedAppInfoMap[activity.appsData!![index].packageName!!] =
                        activity.appsData!![index]
                } else {
                    Log.i(activity.className, "有缓存")
                    val dataSource =
                        AccelerateScanAndListActivity.cachedAppInfoMap[key]
                    activity.appsData!![index].let {
                        it.appName = dataSource?.appName
                        it.icon = dataSource?.icon
                        it.totalTime = dataSource?.totalTime
                        it.lastTimeUsed = dataSource?.lastTimeUsed
                    }
                }
            }
            // Every app is selected, so the first sort key below is false for all of them at this
            // point.
            this?.forEach {
                activity.selectionMap[it.packageName!!] = true
            }
            // Selected apps first, then apps that are on the competition list
            this?.apply {
                // Keys are false before true: with A absent from the competition list and B
                // present, B gets false and A true, so B comes first; a null competitionList gives
                // all null keys and sortWith keeps the existing order.
                sortWith(compareBy<AccelerateScanAndListActivity.AppInfoDataSource>(
                    { activity.selectionMap[it.packageName]?.not() },
                    { activity.competitionList?.data?.contains(it.packageName)?.not() }
                ))
            }
            activity.apply {
                // The count covers old and new entries, since addAll ran above.
                findViewById<TextView>(R.id.tvTotalPrograme)?.text =
                    getString(
                        com.belmenix.android.battery.R.string.PhoneBoost_Result_RunningProgramNumber,
                        appsData!!.size
                    )
            }

            // These helpers run after sorting, so they work on the ordered list; needRescan is set
            // last.
            activity.apply {
                invokeInitMultiData()
                invokeEmptyStepTwo()
                invokeUpdateChooseAllIcon()
                invokeUpdateAccelerateButton()
                invokeAnimateRecyclerRefresh()
                needRescan = true
            }
        }
    }
}
