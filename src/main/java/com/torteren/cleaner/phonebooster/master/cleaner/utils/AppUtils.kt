/*
 * Helpers for installed and recently used apps and for the media store's images. Recent-use
 * queries read running processes on old platforms and foreground usage events on newer ones, and
 * drop packages in ownPackageNames. On the old path only, they also drop system apps through
 * isSystemPackage. getImageGalleries groups jpeg and png files by parent folder name, then hands
 * each group to the private sort helper to pick its newest image. The rest wrap device checks,
 * notification counting, a game id read from a bundled JSON string, and event reporting that also
 * stores the day of use.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.app.ActivityManager
import android.app.NotificationManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import com.belmenix.android.language.Constants
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanGallery
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * An eight-hour window; the four-hour variant below differs only in that number.
 */
fun getRecentlyUsedPackages(context: Context): List<String> {
    return getPackagesUsedWithin(
        context,
        8
    )
}

/**
 * Excluded on both paths of getPackagesUsedWithin, so these packages never appear as recently
 * used.
 */
val ownPackageNames = mutableListOf(
    "com.belmenix.android.keepclean",
    "com.torteren.cleaner.phonebooster.master.cleaner",
    "com.pelrivik.android.keeplock",
    "com.belmenix.android.keepsecurity"
)

val appFamilyPackageNames = mutableListOf(
    "com.syvitia.android.wegamers",
    "com.belmenix.android.kidstime",
    "com.belmenix.android.dearcall",
    "com.syvitia.android.iggchat",
    "com.vpnova.android",
    "com.belmenix.android.note",
    "com.belmenix.android.battery",
    "com.belmenix.android.smartoclock",
    "com.pelrivik.android.keeplock",
    "com.belmenix.android.keepclean",
    "com.torteren.cleaner.phonebooster.master.cleaner",
    "com.belmenix.android.keepshare",
    "com.belmenix.android.keepfile",
    "com.belmenix.android.keepsecurity",
    "com.appinnova.android.livephoto"
)

private val lordsMobilePackageNames = mutableListOf(
    "com.syvitia.android.lordsmobile",
    "com.syvitia.ios.lordsmobile",
    "com.syvitia.android.lordsmobilevn",
    "com.syvitia.ios.lordsmobilevn",
    "com.syvitia.lordsmobile.huawei",
    "com.syvitia.samsung.lordsmobile",
    "com.syvitia.android.lordsmobile_cn",
    "com.syvitia.amazon.lordsmobile",
    "com.syvitia.android.lordsmobile_tw",
    "com.syvitia.ios.lordsonlinetw"
)


/**
 * Returns package names in first-seen order without duplicates; the results.contains check makes
 * each insert a linear scan.
 */
fun getPackagesUsedWithin(context: Context, time: Int): List<String> {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val results = mutableListOf<String>()
    // Older platforms fall back to processes running now, so the hour window is ignored on this
    // path.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        val runningAppProcessInfos = activityManager.runningAppProcesses
        if (runningAppProcessInfos != null && !runningAppProcessInfos.isEmpty()) {
            for (appProcess in runningAppProcessInfos) {
                // gets the first package in the array pkgList
                val pkg = appProcess.pkgList[0]
                // Only this path also drops system packages, at the cost of one package manager
                // lookup per candidate.
                if (!TextUtils.isEmpty(pkg) && !ownPackageNames.contains(pkg) && !isSystemPackage(
                        context,
                        pkg
                    ) && !results.contains(pkg)
                ) {
                    results.add(pkg)
                }
            }
        }
    } else {
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val end = System.currentTimeMillis()
        // Example: time 8 gives begin = end - 28,800,000 ms.
        val begin = end - TimeUnit.HOURS.toMillis(time.toLong())
        val usageEvents = usageStatsManager.queryEvents(begin, end)
        // One Event object is reused, and getNextEvent overwrites its fields on every call.
        val usageEvent = UsageEvents.Event()
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(usageEvent)
            // Only moves to the foreground count, so an app that merely ran in the background
            // during the window is not listed.
            if (usageEvent.eventType == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                val packageName = usageEvent.packageName
                L.d("获取使用过的应用", "pkg为$packageName")
                if (!TextUtils.isEmpty(packageName) && !ownPackageNames.contains(packageName) && !results.contains(
                        packageName
                    )
                ) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    }
                    results.add(usageEvent.packageName)
                }
            }
        }

    }
    return results
}

/**
 * kill background app
 */
fun killBackgroundApp(context: Context, pakageName: String){
    try {
        // The literal "system" returns before the activity manager is asked.
        if ("system" == (pakageName)) {
            return
        }
        val mActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Without the kill-background-processes permission this throws SecurityException, which
        // the catch only prints.
        mActivityManager.killBackgroundProcesses(pakageName)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}



/**
 * Must run after all files are collected, since the cover choice depends on the full list.
 */
private fun sortSubFileListAndSetImage(gallery: ImageCleanGallery) {
    if (gallery.imageFiles.size == 0) {
        return
    }
    // newest file first
    gallery.imageFiles.sortWith { file, otherFile ->
        val lastModified = file.lastModified()
        val otherLastModified = otherFile.lastModified()
        // Equal times keep their prior order because sortWith is stable.
        if (lastModified == otherLastModified) return@sortWith 0
        if (lastModified > otherLastModified) -1 else 1
    }
    // Index 0 exists because empty lists returned above; after the sort it holds the newest file.
    val latestFile = gallery.imageFiles[0]
    gallery.bucketPath = latestFile.absolutePath
}

fun isSystemApp(applicationInfo: ApplicationInfo): Boolean {
    // FLAG_SYSTEM is 1, so the masked value equals 1 exactly when that flag is set.
    val isSysApp = applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1
    val isSysUpd = applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 1
    return isSysApp || isSysUpd
}

fun getRecentlyUsedPackagesFourHours(context: Context): List<String> {
    return getPackagesUsedWithin(
        context,
        4
    )
}

fun getInstalledPackageInfos(context: Context): List<PackageInfo> {
    val packageInfos = mutableListOf<PackageInfo>()
    try {
        val pm = context.packageManager
        // Flag 0 asks for plain PackageInfo records without extras such as activities or
        // permissions.
        val packageInfoList = pm.getInstalledPackages(0)
        for (info in packageInfoList) {
            packageInfos.add(info)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return packageInfos
}

fun getUserInstalledPackages(context: Context): List<PackageInfo> {
    val packages = mutableListOf<PackageInfo>()
    try {
        val pm = context.packageManager
        val packageInfoList = pm.getInstalledPackages(0)
        for (info in packageInfoList) {
            val pkg = info.packageName
            // This adds one package manager lookup per installed package, so cost grows with the
            // number of apps.
            if (!isSystemPackage(context, pkg)) {
                packages.add(info)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return packages
}

/**
 * 判断是否是不可获取app使用情况限制性的rom厂商
 */
fun isRestrictedRom(): Boolean {
    // True if any of the three DeviceUtils vendor checks matches; the platform version is not
    // considered.
    return DeviceUtils.isVivoDevice() || DeviceUtils.isHonorDevice() || DeviceUtils.isHuaweiDevice()
}

/**
 * 判断是否为系统应用
 */
fun isSystemPackage(context: Context, pkgName: String): Boolean {
    var isSystemApp = false
    var pi: PackageInfo? = null
    try {
        pi = context.packageManager.getPackageInfo(pkgName, 0)
    } catch (t: Throwable) {
        L.e(t.message, t)
    }

    if (pi != null) {
        // The !! throws if the record has no applicationInfo, and nothing here catches that.
        isSystemApp = pi.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM == 1
        isSystemApp =
            isSystemApp or (pi.applicationInfo!!.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 1)
    }
    // When the lookup failed, the label part reads "null", since toString on a null receiver gives
    // that text.
    Log.i(
        "isSystemApp",
        pi?.applicationInfo?.loadLabel(context.packageManager).toString() + ":isSystemApp;" + isSystemApp
    )
    return isSystemApp
}


//三星 galaxy J系列
fun isSamsungGalaxyJ(): Boolean {
    var support = false
    val brand = DeviceUtils.getBrand()
    if ("samsung" == brand) {//samsung
        //samsung j系列
        if (DeviceUtils.getModel()?.startsWith("SM-J") == true ||
            DeviceUtils.getModel()?.startsWith("Galaxy J") == true
        ) {
            support = true
        }
    }
    return support
}
/***
 * 获取通知栏上面的可见数
 * @return int
 */
fun getActiveNotificationCount(): Int {
    // Counted only on API 24 and 25; every other level returns 0 without asking the system.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        val mContext = BaseApp.getInstance()
        val mNotificationManager =
            mContext.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // activeNotifications lists only notifications this app posted that are still showing.
        val sbns = mNotificationManager.activeNotifications
        L.e("C&C  CurrtentNotifityNumber size = " + sbns.size)
        return sbns.size
    }
    return 0
}

fun getGameId(context: Context): String {
    var gameId = ""
    try {
        // A malformed string or a missing "g_id" key throws JSONException, leaving the empty
        // default.
        val jsonObject = JSONObject(Constants.json)
        gameId = jsonObject.getString("g_id")
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    return gameId
}


fun getImageGalleries(context: Context? = null): ArrayList<ImageCleanGallery> {
    // With no context given, the application context from BaseApp is used.
    val ctx: Context = context ?: BaseApp.getInstance().context
    val imageGalleries =
        ArrayList<ImageCleanGallery>()
    val galleryNames = ArrayList<String>()
    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    try {
        // The query sorts by modification date ascending, but each folder's order is later
        // replaced by the newest-first sort.
        ctx.contentResolver.query(
            uri, null,
            MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
            arrayOf("image/jpeg", "image/png"), MediaStore.Images.Media.DATE_MODIFIED
        )?.use { ct ->
            while (ct.moveToNext()) {
                // getColumnIndex gives -1 for an absent column, and getString then throws into the
                // catch below.
                val path =
                    ct.getString(ct.getColumnIndex(MediaStore.Images.Media.DATA)) ?: continue
                val file =
                    File(path)
                // File.length is 0 both for empty files and for paths that no longer exist, so
                // both are skipped.
                if (file.length() == 0L) {
                    continue
                }
                val parentFile = file.parentFile ?: continue
                // Grouping uses the folder name only, so same-named folders in different places
                // merge into one gallery. Each lookup scans galleryNames and then imageGalleries.
                if (galleryNames.contains(parentFile.name)) {
                    for (gallery in imageGalleries) {
                        if (parentFile.name == gallery.bucketName) {
                            gallery.imageFiles.add(file)
                            break
                        }
                    }
                } else {
                    val gallery =
                        ImageCleanGallery()
                    gallery.bucketName = parentFile.name
                    gallery.imageFiles.add(file)
                    imageGalleries.add(gallery)
                    galleryNames.add(parentFile.name)
                }
            }
            // Runs after the cursor is exhausted, so each gallery is sorted once with its complete
            // list.
            for (gallery in imageGalleries) {
                sortSubFileListAndSetImage(gallery)
                // coverPath receives the formatted total byte size of the gallery's files.
                gallery.coverPath = FileUtils.formatFileSize(
                    CleanUtils.getInstance().sumFileSizes(
                        gallery.imageFiles
                    )
                )
            }
            return imageGalleries
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // Reached when the query returns null, giving an empty list, or after an exception, when
    // galleries gathered so far return unsorted.
    return imageGalleries
}

/**
 * Apps on the server's package white list (synced by CleanWhiteListHelper); they start unchecked.
 */
fun isImportantCleanWhiteApp(context: Context, pkgName: String): Boolean {
    return CleanWhiteListHelper.getInstance().appWhiteListPackages.contains(pkgName)
}

/**
 * Logs a feature's event and stores today as the feature's last use ("batteryDoctor_result" ->
 * "last_batterydoctor_day"), which FunctionPromotionView's rule "2" reads.
 */
fun reportFunctionEvent(event: String) {
    UpEventUtil.sendEvent(event, BaseApp.getInstance().context)
    // With no underscore the whole event name is used: "Boost" becomes "last_boost_day".
    SPHelper.getInstance().putString("last_" + event.substringBefore('_').lowercase() + "_day", TimeUtil.getToday())
}
