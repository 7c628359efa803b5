/*
 * Single-method callback that receives an optional FlowAppInfo list and a total byte count from a
 * flow scan.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo

interface ScanFlowMonitoringCallback {
    fun onFlowResult(
        appSet: ArrayList<FlowAppInfo>?, sysTotalBytes: Long
    )
}
