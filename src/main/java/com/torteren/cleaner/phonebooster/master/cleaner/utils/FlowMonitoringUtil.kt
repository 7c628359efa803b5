/*
 * Measures network traffic in bytes, either for the whole device or for single apps. The span runs
 * from local midnight today, or from the first of this month, up to now. getDayStartMillis and
 * getMonthStartMillis give the start of that span. getDeviceTrafficBytes and getAppTrafficBytes
 * query NetworkStatsManager on Android M and later, and fall back to TrafficInfoUtil on older
 * versions. scanFlowApps walks the installed non-system packages, sums each one's traffic through
 * getAppTrafficBytes, and reports the list and the total through ScanFlowMonitoringCallback.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.annotation.SuppressLint
import android.app.usage.NetworkStats
import android.app.usage.NetworkStatsManager
import android.content.Context
import android.os.Build
import android.os.RemoteException
import android.telephony.TelephonyManager

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo
import com.pelrivik.android.base.BaseApp

import java.util.Calendar

/**
 * 今日时间0点
 */
fun getDayStartMillis(): Long {
    // Starts from the current moment in the default time zone and keeps its date; only the hour,
    // minute and second are cleared, giving today's 00:00:00.
    val calendar = Calendar.getInstance()
    calendar[Calendar.YEAR]=calendar[Calendar.YEAR]
    calendar[Calendar.MONTH]=calendar[Calendar.MONTH]
    calendar[Calendar.DAY_OF_MONTH]=calendar[Calendar.DAY_OF_MONTH]
    calendar[Calendar.HOUR_OF_DAY]=0
    calendar[Calendar.MINUTE]=0
    calendar[Calendar.SECOND]=0
    return calendar.timeInMillis
}
/**
 * 本月开始时间
 */
fun getMonthStartMillis(): Long {
    val calendar = Calendar.getInstance()
    calendar[Calendar.YEAR]=calendar[Calendar.YEAR]
    calendar[Calendar.MONTH]=calendar[Calendar.MONTH]
    calendar[Calendar.DAY_OF_MONTH]=calendar[Calendar.DAY_OF_MONTH]
    calendar[Calendar.HOUR_OF_DAY]=0
    calendar[Calendar.MINUTE]=0
    calendar[Calendar.SECOND]=0
    // The time of day is cleared first, then the day is set to the month's minimum (1), so the
    // result is 00:00:00 on the first day of this month.
    calendar[Calendar.DAY_OF_MONTH]=calendar.getActualMinimum(Calendar.DAY_OF_MONTH)
    return calendar.timeInMillis
}
/**
 * 设备流量占用
 *
 * @param networkType  ConnectivityManager.TYPE_MOBILE(4G)
 * //ConnectivityManager.TYPE_WIFI(WIFI)
 * @param isMonth      true 查询当前月的流量 ； false  查询当天的流量
 */
@Throws(RemoteException::class)
fun getDeviceTrafficBytes(context: Context, networkType: Int, isMonth: Boolean): Long {
    // On Android M and later the span selected by isMonth is queried. Older versions fall back to
    // TrafficInfoUtil.getMobileTotalBytes, which takes neither networkType nor isMonth.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        var bytes: Long = 0
        val networkStatsManager =
            context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Reading subscriberId throws SecurityException when the phone-state permission is
        // missing; null is then passed as the subscriber. A RemoteException from the query is not
        // caught here and reaches the caller, as the @Throws declares.
        val networkStatsBucket =
            networkStatsManager.querySummaryForDevice(
                networkType, try { telephonyManager.subscriberId } catch (e: SecurityException) { null },
                when {
                    isMonth -> {
                        getMonthStartMillis()
                    }
                    else -> {
                        getDayStartMillis()
                    }
                }, System.currentTimeMillis()
            )
        // Device traffic is received plus sent bytes of the single summary bucket, for example 700
        // rx + 300 tx = 1000.
        bytes =
            (bytes + networkStatsBucket.rxBytes) + networkStatsBucket.txBytes
        bytes
    } else {
        TrafficInfoUtil.getMobileTotalBytes()
    }
}

/**
 * 获取应用流量信息
 *
 * @param networkType ConnectivityManager.TYPE_MOBILE(4G)
 * //ConnectivityManager.TYPE_WIFI(WIFI)
 * @param isMonth     true 查询当前月的流量 ； false  查询当天的流量
 */
@SuppressLint("MissingPermission")
fun getAppTrafficBytes(
    context: Context,
    networkType: Int?,
    uid: Int,
    isMonth: Boolean?
): Long {
    // Stays 0 when the stats query throws RemoteException, so a failed query reads as no traffic.
    var bytes: Long = 0
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val networkStatsManager =
            context.getSystemService(Context.NETWORK_STATS_SERVICE) as NetworkStatsManager
        val telephonyManager =
            context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A null networkType becomes 0, which is ConnectivityManager.TYPE_MOBILE.
        val networkTemp = networkType ?: 0
        val subscriberId = try {
            telephonyManager.subscriberId
        } catch (e: SecurityException) {
            null
        }
        val networkStatsBucket = NetworkStats.Bucket()
        try {
            // A null isMonth counts as false, so the span starts at today's midnight.
            val startTime = if (isMonth == true) getMonthStartMillis() else getDayStartMillis()
            val endTime = System.currentTimeMillis()
            // querySummary returns buckets for every uid, so the loop below keeps only those of
            // the requested uid.
            val networkStats = networkStatsManager.querySummary(
                networkTemp,
                subscriberId,
                startTime,
                endTime
            )
            do {
                networkStats.getNextBucket(networkStatsBucket)
                // Sums rx and tx of each matching bucket. Two buckets for the uid, 100 rx + 50 tx
                // and 20 rx + 0 tx, give 170.
                if (uid == networkStatsBucket.uid && isCountedBucket(networkStatsBucket)) {
                    bytes =
                        (bytes + networkStatsBucket.rxBytes) + networkStatsBucket.txBytes
                }
            } while (networkStats.hasNextBucket())
            // Closes the stats object once every bucket has been read; this is skipped when the
            // loop throws.
            networkStats.close()
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    } else {
        // Before Android M there is no per-span query, so the uid total from TrafficInfoUtil is
        // used.
        bytes = TrafficInfoUtil.getUidTotalBytes(uid)
    }
    return bytes
}

/**
 * 该统计是否统计
 */
fun isCountedBucket(bucket: NetworkStats.Bucket): Boolean { // Starting with Android Pie, only buckets on the default network are counted.
    // 28 is Android P, the first version whose buckets carry defaultNetworkStatus.
    if (Build.VERSION.SDK_INT >= 28) {
        return bucket.defaultNetworkStatus == NetworkStats.Bucket.DEFAULT_NETWORK_YES
    }
    // For Android Oreo and below, no such flag available. Count given bucket.
    return true
}

/**
 * 扫描流量占用的app
 */
fun scanFlowApps(context: Context?, isScanCount: Boolean, networkType: Int?,
                     isDay: Boolean?,
                     callback: ScanFlowMonitoringCallback?) {
    // Without a context, the application context from BaseApp is used.
    val context1: Context = context ?: BaseApp.getInstance().getAppContext()

    val flowAppList = arrayListOf<FlowAppInfo>()
    val packageManager = context1.packageManager
    val packageInfos =
        getInstalledPackageInfos(context1)
    var tempSize: Long = 0
    if (packageInfos != null) {
        for (packageInfo in packageInfos) {
            // The label and icon are loaded before the system-app check, so system apps also pay
            // for them.
            val appName = packageInfo.applicationInfo.loadLabel(packageManager).toString()
            // 系统app 不计入
            if (isSystemApp(packageInfo.applicationInfo)) {
                continue
            }
            val applicationIcon = packageInfo.applicationInfo.loadIcon(packageManager)
            //需要找到所有流量产生的app信息
            val cuTempSize = getAppTrafficBytes(
                context1, networkType, packageInfo.applicationInfo.uid,
                isDay
            )
            // Apps with zero bytes are neither added to the total nor listed.
            if (cuTempSize > 0) {
                tempSize += cuTempSize
            }else{
                continue
            }
            // In count-only mode just the total is accumulated, and the callback receives null
            // instead of a list.
            if (!isScanCount) {
                val appPackageName = packageInfo.packageName
                flowAppList.add(
                    FlowAppInfo(
                        appName, applicationIcon, cuTempSize, appPackageName,
                        1, "type_flow_app_day"
                    )
                )
            }
        }
    }

    callback?.onFlowResult(if (isScanCount) null else flowAppList, tempSize)
}
