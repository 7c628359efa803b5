/*
 * Helpers that inspect which permissions this app or another installed package holds, and open the
 * right system or vendor settings page to grant them. Counting and listing helpers map an app's
 * requested dangerous permissions to type codes through classifyPermission and add codes 6 and 7
 * when an enabled accessibility service or active device admin belongs to the package. Check
 * helpers report what this app still lacks. Opener helpers pick an intent by device brand and ROM
 * version, test it with the package manager before starting it, and log instead of throwing when
 * nothing resolves. Every public helper falls back to the BaseApp context when given null.
 */
@file:JvmName("PermissionUtilKt")

package com.torteren.cleaner.phonebooster.master.cleaner.utils

import android.Manifest
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.belmenix.android.battery.R
import com.torteren.cleaner.phonebooster.master.cleaner.constants.classifyPermission
import com.torteren.cleaner.phonebooster.master.cleaner.service.AccelerationService
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.constants.PermissionConstants

/** @return 安全整数版本号，异常返回 -1 */
fun getMiuiVersionCode(): Int {
    // A missing property yields -1 at once, so the version branches later treat the ROM as
    // unknown.
    val prop = RomUtils.getSystemProperty("ro.miui.ui.version.name") ?: return -1
    return try {
        // Drops the first character and parses the rest, so "V12" gives 12; an empty value or a
        // non-numeric remainder throws and is turned into -1 below.
        prop.substring(1).toInt()
    } catch (e: Exception) {
        L.log("Permission", "get miui version code error, version : $prop")
        L.log("Permission", Log.getStackTraceString(e))
        -1
    }
}

/**
 * 根据权限类型和类别返回对应的字符串资源ID
 * @param type 权限类型
 * @param isTitle 是否为标题，true返回标题ID，false返回描述ID
 * @return 字符串资源ID
 */
fun getPermissionStringRes(type: Int, isTitle: Boolean): Int {
    // Codes 6 and 7 match the values countPermissions and collectPermissions add for accessibility
    // and device admin; any code outside 0..7 falls through to the calendar strings.
    return when (type) {
        0 -> {
            if (isTitle) R.string.READ_CONTACTS else R.string.READ_CONTACTS1
        }
        1 -> {
            if (isTitle) R.string.ACCESS_FINE_LOCATION else R.string.ACCESS_FINE_LOCATION1
        }
        2 -> {
            if (isTitle) R.string.READ_PHONE_STATE else R.string.READ_PHONE_STATE1
        }
        3 -> {
            if (isTitle) R.string.SEND_SMS else R.string.SEND_SMS1
        }
        4 -> {
            if (isTitle) R.string.Suspensionball_Permission2 else R.string.AppUsePermission_Detail
        }
        5 -> {
            if (isTitle) R.string.NotifyaccessPermission else R.string.NotifyaccessPermission_Detail
        }
        6 -> {
            if (isTitle) R.string.AccessibilityPermission else R.string.AccessibilityPermission_Detail
        }
        7 -> {
            if (isTitle) R.string.DevicemanagerPermissions else R.string.DevicemanagerPermissions_Detail
        }
        else -> {
            // 默认情况或日历权限
            if (isTitle) R.string.READ_CALENDAR else R.string.READ_CALENDAR1
        }
    }
}

/** 获取危险权限数量（包含Android系统类与专用服务授权项） */
fun countPermissions(context: Context?, packageName: String?): Int {
    // When context is null it falls back to BaseApp; the cast assumes that instance returns a
    // non-null Context.
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val pm = app.packageManager
    val pkgInfo = try {
        // A null package name is turned into NameNotFoundException so it takes the same path as an
        // uninstalled package and returns 0.
        pm.getPackageInfo(packageName ?: throw PackageManager.NameNotFoundException(), PackageManager.GET_PERMISSIONS)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        return 0
    }
    val typeList = ArrayList<Int>()
    // Each dangerous permission adds its type only once, so the result is the number of distinct
    // types, not permissions; two contact-related permissions plus an enabled accessibility
    // service give 2.
    pkgInfo.requestedPermissions?.forEach { perm ->
        try {
            // Permissions the system does not define throw NameNotFoundException here and are
            // skipped, so they do not count.
            val permInfo = app.packageManager.getPermissionInfo(perm, 0)
            if (PermissionConstants.DANGEROUS_PERMISSIONS.contains(permInfo.name)) {
                val type = classifyPermission(permInfo.name)
                if (!typeList.contains(type)) {
                    typeList.add(type)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    // 检查无障碍权限
    if (isAccessibilityServiceEnabled(app, packageName)) {
        // Accessibility is counted even if the app never requested it in its manifest, but not
        // twice if classifyPermission already produced 6.
        if (!typeList.contains(6)) {
            typeList.add(6)
        }
    }
    // 检查设备管理员权限
    if (isDeviceAdminActive(app, packageName)) {
        if (!typeList.contains(7)) {
            typeList.add(7)
        }
    }
    return typeList.size
}

/**
 *获取app申请的权限类型列表
 */
fun collectPermissions(context: Context?, packageName: String?, callback: GetPermissionCallback) {
    // Same type collection as countPermissions, but the result goes to the callback together with
    // a count of non-dangerous framework permissions.
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val typeList = ArrayList<Int>()
    val pm = app.packageManager
    val pkgInfo = try {
        // A null packageName makes the !! throw, which the catch turns into a null pkgInfo, so
        // only the accessibility and admin checks run, and both return false for null.
        pm.getPackageInfo(packageName!!, PackageManager.GET_PERMISSIONS)
    } catch (e: Exception) {
        null
    }
    var additionalPermissionCount = 0
    val requestedPermissions = pkgInfo?.requestedPermissions
    if (requestedPermissions != null) {
        for (perm in requestedPermissions) {
            try {
                // Only names with the framework prefix are considered; custom or third-party
                // permissions count neither as a type nor as additional.
                if (perm.startsWith("android.permission")) {
                    if (PermissionConstants.DANGEROUS_PERMISSIONS.contains(perm)) {
                        val type = classifyPermission(perm)
                        if (!typeList.contains(type)) {
                            typeList.add(type)
                        }
                    } else {
                        // Counted per requested entry without de-duplication, unlike typeList.
                        additionalPermissionCount++
                    }
                }
            } catch (e: Exception) {
                // An exception stops the whole scan; types already collected are still reported.
                break
            }
        }
    }

    // 检查无障碍权限
    if (isAccessibilityServiceEnabled(app, packageName)) {
        if (!typeList.contains(6)) {
            typeList.add(6)
        }
    }
    // 检查设备管理员权限
    if (isDeviceAdminActive(app, packageName)) {
        if (!typeList.contains(7)) {
            typeList.add(7)
        }
    }
    // Called synchronously on the caller's thread before the function returns.
    callback.onResult(typeList, additionalPermissionCount)
}

private fun isAccessibilityServiceEnabled(context: Context?, packageName: String?): Boolean {
    if (packageName.isNullOrEmpty()) return false

    // The secure setting holds colon-separated "package/service" entries for every enabled
    // accessibility service.
    val accessibilityEnabled = Settings.Secure.getString(context?.contentResolver,Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        if (accessibilityEnabled.isNullOrEmpty()) return false

    // Keeps only the package part before "/" so it can be compared with packageName.
    val accessibilityServices = accessibilityEnabled.split(":").map { it.split("/").first() }
        if (accessibilityServices.isEmpty()) return false

    for (service in accessibilityServices) {
        // The service's package must equal packageName exactly.
        if (service == packageName) {
            return true
        }
    }
    return false
}


private fun canResolveActivity(context: Context?, intent: Intent): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // MATCH_DEFAULT_ONLY limits the query to activities that accept CATEGORY_DEFAULT, the ones a
    // plain startActivity could launch.
    return app.packageManager.queryIntentActivities(
        intent,
        PackageManager.MATCH_DEFAULT_ONLY
    ).isNotEmpty()
}

/**
 * Same query as canResolveActivity, but a null intent yields false.
 */
private fun canResolveIntent(intent: Intent?, context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    return intent?.let {
        app.packageManager.queryIntentActivities(
            it,
            PackageManager.MATCH_DEFAULT_ONLY
        ).isNotEmpty()
    } ?: false
}

private fun startIfResolvable(context: Context?, intent: Intent): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    return if (app.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()) {
        // Assignment replaces any flags already set with NEW_TASK, which is needed because the
        // fallback context may not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        app.startActivity(intent)
        true
    } else {
        false
    }
}

/** MIUI 8+ 兜底：优先尝试组件，再尝试包名方式 */
fun openMiuiPermissionsFallback(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // First try the explicit editor component; if it is not installed, retry the same action
    // limited to the package so its own resolver picks the activity.
    var intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
        setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.PermissionsEditorActivity"
        )
        putExtra("extra_pkgname", app.packageName)
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back stack and
        // recents once the user leaves it.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_HISTORY
    }
    if (!canResolveIntent(intent, app)) {
        intent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
            setPackage("com.miui.securitycenter")
            putExtra("extra_pkgname", app.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_HISTORY
        }
        if (!canResolveIntent(intent, app)) {
            L.log("Permission" , "Intent is not available!")
            return
        }
    }
    app.startActivity(intent)
}

fun hasActivityPermission(activity: Activity?): Boolean {
    return false
}

/**
 * 判断app是否拥有发送后台弹窗的权限
 * false表示不允许
 * true表示允许
 */
fun isBackgroundPopPermitted(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // The stored flag is only used when the vendor check cannot decide.
    val defaultSetting = SPHelper.getInstance().getBoolean("open_background_pop_permission", false)
    try {
        if (DeviceUtils.isXiaomiDevice()) {
            // YES or NO decide directly; CANNOT_JUDGE falls through to the stored default.
            val bpi = getBackgroundPermission(app)
            when (bpi) {
                BackgroundPermission.YES -> return true
                BackgroundPermission.NO -> return false
                else -> {
                }
            }
        } else if (DeviceUtils.isVivoDevice()) {
            // When no vendor permission page resolves, the permission is treated as granted; when
            // one does, the stored default decides.
            if (!tryVivoPermissionIntent(context)) {
                return true
            }
        } else {
            // Devices that DeviceUtils recognises as neither brand are treated as permitted.
            return true
        }
        return defaultSetting
    } catch (e: Exception) {
    }
    // Any exception during the checks also counts as permitted.
    return true
}

/**
 * 获取是否拥有后台弹窗权限
 */
fun getBackgroundPermission(context: Context?): BackgroundPermission {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // The ROM version time is compared against fixed thresholds; anything older than the first
    // counts as allowed.
    val miuiVersionTime = DeviceUtils.getMiuiVersionTime()
    val miuiV6 = 1471449600L
    if (miuiVersionTime < miuiV6) {
        return BackgroundPermission.YES
    }
    return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
        // On API 23 the build time is compared against a second threshold as well; at or below it
        // the answer is YES without asking PermissionsHelper.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.M && miuiVersionTime <= 1516204800L) {
            return BackgroundPermission.YES
        }
        if(PermissionsHelper.canStartFromBackground(app)){
            BackgroundPermission.YES
        }else{
            BackgroundPermission.NO
        }
    } else {
        // Pre-Lollipop builds cannot be judged; isBackgroundPopPermitted then uses its stored
        // default.
        BackgroundPermission.CANNOT_JUDGE
    }
}

/**
 * @return true 表示满足权限
 */
fun isAppUsageAllowed(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // False only when usage access exists on this device and is not granted; pre-Lollipop and
    // devices without the setting pass.
    return ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            || PermissionsHelper.hasUsageStatsPermission(app)
            || !PermissionsHelper.isUsageAccessSupported(app))
}

/**
 * @return true 表示满足权限
 */
fun hasPhoneStatePermission(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    if (!PermissionsHelper.hasPermission(app, Manifest.permission.READ_PHONE_STATE)) {
        return false
    }
    return true
}

/**
 * @return true 表示同时拥有电话状态与存储权限
 */
fun hasPhoneAndStoragePermissions(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // Checked first so a missing phone-state grant fails fast before the storage check.
    if (!PermissionsHelper.hasPermission(app, Manifest.permission.READ_PHONE_STATE)) {
        return false
    }
    if (!PermissionsHelper.hasPermissions(
            app,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    ) {
        return false
    }
    return true
}

/**
 * 获取缺少的权限
 */
fun getMissingPermissions(context: Context?): ArrayList<String> {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val permissions = ArrayList<String>()
    // "BACKGROUND_POP" is a marker string, not a manifest permission; callers must handle it
    // separately from the real permission names.
    if (!isBackgroundPopPermitted(app)) {
        permissions.add("BACKGROUND_POP")
    }
    // Same condition as the negation of isAppUsageAllowed, so the two helpers agree.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        && !PermissionsHelper.hasUsageStatsPermission(app)
        && PermissionsHelper.isUsageAccessSupported(app)
    ) {
        permissions.add(Manifest.permission.PACKAGE_USAGE_STATS)
    }
    // Reports accessibility as missing unless AccelerationService is running, not merely enabled
    // in settings.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        && !PermissionsHelper.isAccessibilityServiceRunning(
            AccelerationService::class.java.name,
            app
        )
    ) {
        permissions.add(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
    }
    return permissions
}

/**
 * True when nothing getMissingPermissions lists is lacking.
 */
fun hasPermissions(context: Context?): Boolean {
    // Runs every check in getMissingPermissions, including the vendor probes inside
    // isBackgroundPopPermitted.
    return getMissingPermissions(context).isEmpty()
}

/**
 * The home screen polls for the usage-access grant only where the system offers that setting.
 */
fun canStartPermissionTimer(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    return PermissionsHelper.isUsageAccessSupported(app)
}

/**
 * 获取缺少的列表相关权限
 */
fun getMissingUsageStatsPermissionList(context: Context?): ArrayList<String> {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val res = ArrayList<String>()
    // Applies the same usage-access condition as getMissingPermissions, returning at most one
    // entry.
    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        && !PermissionsHelper.hasUsageStatsPermission(app)
        && PermissionsHelper.isUsageAccessSupported(app)
    ) {
        res.add(Manifest.permission.PACKAGE_USAGE_STATS)
    }
    return res
}

/**
 * 获取缺少的对power usage相关权限
 */
fun getMissingUsageStatsPermission(context: Context?): ArrayList<String> {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val permissions = ArrayList<String>()
    // Applies the same condition as getMissingUsageStatsPermissionList, so both return the same
    // list.
    if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        && !PermissionsHelper.hasUsageStatsPermission(app)
        && PermissionsHelper.isUsageAccessSupported(app)
    ) {
        permissions.add(android.Manifest.permission.PACKAGE_USAGE_STATS)
    }
    return permissions
}

/**
 * 按机型获取 app usage stats 权限的提示文案
 */
fun getAppUsagePermissionLabel(context: Context?): String {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // The first matching brand wins; isSamsungDevice returns the same text as the default branch.
    return when {
        DeviceUtils.isOppoDevice() -> app.getString(R.string.permission_text_oppo)
        DeviceUtils.isVivoDevice() -> app.getString(R.string.permission_text_vivo)
        DeviceUtils.isHuaweiDevice() -> app.getString(R.string.permission_text_huawei)
        DeviceUtils.isXiaomiDevice() -> app.getString(R.string.permission_text_xiaomi)
        DeviceUtils.isSamsungDevice() -> app.getString(R.string.permission_text_other)
        else -> app.getString(R.string.permission_text_other)
    }
}

/**
 * 打开应用详情设置页
 */
fun openAppDetailsSettings(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val pkg = app.packageName
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // Builds a "package:<name>" URI, which the details-settings action needs to know which app to
    // show.
    intent.data = Uri.fromParts("package", pkg, null)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS or Intent.FLAG_ACTIVITY_NO_HISTORY
    if (canResolveIntent(intent, app)) {
        app.startActivity(intent)
    } else {
        L.log("Permission" , "intent is not available!")
    }
}

fun openPermissionSettings(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // Only the two brands get a page; on all other devices nothing opens.
    when {
        DeviceUtils.isXiaomiDevice() -> {
            openMiuiSettingsByVersion(app)
        }
        DeviceUtils.isVivoDevice() -> {
            openVivoPermissionPage(app)
        }
    }
}

/**
 * 打开MIUI特定版本权限设置页
 */
private fun openMiuiSettingsByVersion(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    val version = getMiuiVersionCode()
    // A version of -1 or below 5 matches no branch and nothing opens.
    when {
        // MIUI 5 应用详情页
        version == 5 -> {
            openAppDetailsSettings(app)
        }
        // MIUI 6 权限编辑器
        version == 6 -> {
            openMiuiPermissionEditor(app)
        }
        // MIUI 7 权限编辑器
        version == 7 -> {
            openMiuiPermissionEditorAlt(app)
        }
        // MIUI 8+ 兜底：分别尝试组件与包名
        version >= 8 -> {
            openMiuiPermissionsFallback(app)
        }
        else -> {
        }
    }
}

/** MIUI 6 权限编辑器活动 */
fun openMiuiPermissionEditor(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // Unlike the fallback, this targets the AppPermissionsEditorActivity component directly and
    // has no package-only retry.
    val intent = Intent().apply {
        action = "miui.intent.action.APP_PERM_EDITOR"
        setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        putExtra("extra_pkgname", app.packageName)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    }
    if (canResolveIntent(intent, app)) {
        app.startActivity(intent)
    } else {
        L.log("Permission" , "Intent is not available!")
    }
}

/** MIUI 7 权限编辑器活动 */
fun openMiuiPermissionEditorAlt(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    // Builds the same intent as openMiuiPermissionEditor.
    val intent = Intent().apply {
        action = "miui.intent.action.APP_PERM_EDITOR"
        setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        putExtra("extra_pkgname", app.packageName)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    }
    if (canResolveIntent(intent, app)) {
        app.startActivity(intent)
    } else {
        L.log("Permission" , "Intent is not available!")
    }
}

/**
 * Probes vendor permission pages in order and returns whether the intent finally resolves; it
 * never starts an activity.
 */
fun tryVivoPermissionIntent(context: Context?): Boolean {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    var intent = Intent()
    intent.putExtra("packagename", app.packageName)
    intent.action = "com.vivo.permissionmanager"
    intent.setClassName("com.vivo.permissionmanager","com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")

    // resolveActivity ignores MATCH_DEFAULT_ONLY, so canResolveActivity can still return false for
    // a component found here.
    var componentName1 = intent.resolveActivity(app.packageManager)
    if(componentName1 != null){
        L.print("applyVivoPermission  componentName1 ==> $componentName1")
        return canResolveActivity(app , intent)
    }

    var pkg = "com.iqoo.secure";
    var componentName = "com.iqoo.secure.safeguard.SoftPermissionDetailActivity";
    // The action is replaced with the package string; the "packagename" extra set above stays on
    // the intent for every candidate.
    intent.action = pkg;
    intent.setClassName(pkg,componentName);

    var result = intent.resolveActivity(app.packageManager)
    if(result != null) L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
    else{
        pkg = "com.iqoo.secure";
        componentName = "com.iqoo.secure.MainActivity";
        intent.action = pkg;
        intent.setClassName(pkg,componentName);

        result = intent.resolveActivity(app.packageManager);
        if(result != null) L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
        else {
            // This branch only changes the logged names, so the check below runs on the last
            // component set on the intent.
            pkg = "com.vivo.permissionmanager";
            componentName = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";
            L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
        }
    }
    return canResolveActivity(app , intent)
}

/**
 * Same candidate order as tryVivoPermissionIntent, but the chosen intent is started when it
 * resolves.
 */
fun openVivoPermissionPage(context: Context?) {
    val app = context ?: (BaseApp.getInstance().getContext() as Context)
    var intent = Intent()
    intent.putExtra("packagename", app.packageName)
    intent.action = "com.vivo.permissionmanager"
    intent.setClassName("com.vivo.permissionmanager","com.vivo.permissionmanager.activity.SoftPermissionDetailActivity")

    var componentName1 = intent.resolveActivity(app.packageManager)
    if(componentName1 != null){
        L.print("applyVivoPermission  componentName1 ==> $componentName1")
        // Returns right after the first candidate; startIfResolvable does nothing if the
        // default-only query finds no activity.
        startIfResolvable(app , intent)
        return
    }

    var pkg = "com.iqoo.secure";
    var componentName = "com.iqoo.secure.safeguard.SoftPermissionDetailActivity";
    intent.action = pkg;
    intent.setClassName(pkg,componentName);

    var result = intent.resolveActivity(app.packageManager)
    if(result != null) L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
    else{
        pkg = "com.iqoo.secure";
        componentName = "com.iqoo.secure.MainActivity";
        intent.action = pkg;
        intent.setClassName(pkg,componentName);

        result = intent.resolveActivity(app.packageManager);
        if(result != null) L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
        else {
            pkg = "com.vivo.permissionmanager";
            componentName = "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity";
            L.print("applyVivoPermission  pkg ==> $pkg;  componentName ==>> $componentName")
        }
    }

    // Starts the last target only if it resolves; otherwise nothing opens and nothing is logged.
    startIfResolvable(app , intent)
}

/**
 * 检查设备管理员权限是否开启
 */
fun isDeviceAdminActive(context: Context?, packageName: String?): Boolean {
    if (packageName.isNullOrEmpty()) return false

    val devicePolicyManager = context?.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val activeAdmins = devicePolicyManager.activeAdmins
        // A null or empty admin list means no package is an active admin.
        if (activeAdmins.isNullOrEmpty()) return false

    var found = false
    // The loop does not stop at a match; any matching entry makes the result true.
    for (admin in activeAdmins) {
        val adminPackage = admin.packageName
        // Only an active admin whose package name equals packageName counts as a match.
        if (adminPackage == packageName) {
            found = true
        }
    }
    return found
}
