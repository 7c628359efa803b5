/*
 * Keeps an in-memory map from package name to AppInfo for installed apps and updates it from
 * package broadcasts. register must run first: it registers the receiver for add, replace and
 * remove events and starts a scan of all installed packages on a computation thread. The map may
 * be incomplete until that scan ends. Installs and updates add or refresh entries. An uninstall
 * first shows a notice dialog with the app's cached name, then drops the entry. The static lookups
 * read only this map, except getAppIcon, which loads an icon from the package manager on a cache
 * miss.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage.AppInstallNoticeDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PermissionUtilKt;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInstallReceiver extends BroadcastReceiver {

    private static final String logTag = AppInstallReceiver.class.getSimpleName();

    /**
     * A ConcurrentHashMap, because the background scan and the receiver can write to it at the
     * same time.
     */
    private static Map<String, AppInfo> installedApps = new ConcurrentHashMap<>();

    /**
     * Each new AppInfo takes the next value, under the class lock, since both the scan and the
     * receiver create entries. A refreshed entry keeps its index.
     */
    private static int nextIndex = 0;
    private static int notificationIdBase = 10_000_000;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Uri packageDataUri = intent.getData();
        // Package broadcasts carry a "package:" URI whose scheme-specific part is the package
        // name, such as com.example.app from package:com.example.app.
        String pkgName = (packageDataUri != null) ? packageDataUri.getSchemeSpecificPart() : null;
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(pkgName)) {
            return;
        }
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        // && binds before ||, so this reads as (ADDED and not replacing) or REPLACED. An update
        // sends REMOVED and ADDED with EXTRA_REPLACING set, then REPLACED, so an update is handled
        // only once, through REPLACED.
        if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !replacing || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            PackageManager packageManager = context.getPackageManager();
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
                boolean sysApp = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                String sApp = applicationInfo.loadLabel(packageManager).toString();
                String from = packageManager.getInstallerPackageName(pkgName);

                // isFirstTime is false, so an updated app keeps its existing AppInfo and index
                // while its label, installer and system flag are refreshed.
                putAppInfo(pkgName, sApp, sysApp, false, from);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !replacing) {
            // The name is read from the cache before the entry is removed, since the package is
            // already gone; an app never cached gives a null name.
            AppInfo appInfo = installedApps.get(pkgName);
            String appName = appInfo == null ? null : appInfo.getAppName();
            showResidualDialog(context, pkgName, appName, null, false);
            installedApps.remove(pkgName);
        }
    }


    /**
     * 注册广播事件
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry package: data, and a filter without this scheme would not match
        // them.
        filter.addDataScheme("package");
        context.registerReceiver(new AppInstallReceiver(), filter);
        // The scan of all installed packages runs on the computation scheduler, so register
        // returns without waiting for it.
        Observable.just(1)
                .map(o -> scanInstalledAppsAsync(context, o))
                .subscribeOn(Schedulers.computation())
                .subscribe(result -> applyScanResult(result), e -> onScanError(e));
    }

    private void showResidualDialog(Context context, String pkgName, String appName, String trashPath, boolean isInstall) {
        // The "switch_residual_dialog" setting, on by default, turns this dialog off entirely.
        if (!SPHelper.getInstance().getBoolean("switch_residual_dialog", true)) {
            return;
        }
        String formatSize = null;
        // An install notice needs a trash path and shows that file's size as a number plus a unit;
        // an uninstall notice carries no size.
        if (isInstall) {
            if (TextUtils.isEmpty(trashPath)) {
                return;
            }
            StorageSize size = StorageUtil.toStorageSize(new File(trashPath).length());
            formatSize = CleanUnitUtil.formatStorageSize(size) + size.unit;
        }
        L.log("AppInstallReceiver   忽略安装提醒： " + SPHelper.getInstance().getBoolean("app_install_no_longer_remind", false) + "  忽略卸载提醒 ：" + SPHelper.getInstance().getBoolean("app_uninstall_no_longer_remind", false) + "     isInstall : " + isInstall);
        boolean floatViewPermissionResult;
        // The overlay permission is checked only when the auto-start guide is needed; otherwise
        // the dialog starts without that check.
        if (CleanPermissionHelper.needsAutoStartGuide()) {
            floatViewPermissionResult = DeviceUtils.canDrawOverlays(context);
        } else {
            floatViewPermissionResult = true;
        }
        if (floatViewPermissionResult) {
            L.log("AppInstallReceiver  show AppInstallNoticeDialog");
            Intent i = new Intent(context, AppInstallNoticeDialog.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("extra_pkg_name", pkgName);
            i.putExtra("extra_app_name", appName);
            i.putExtra("extra_trash_path", trashPath);
            i.putExtra("extra_trash_size", formatSize);
            i.putExtra("extra_is_install", isInstall);
            context.startActivity(i);
        }
    }

    /**
     * Runs in the map step on the computation thread; the returned 0 is only the value handed to
     * applyScanResult.
     */
    private static Object scanInstalledAppsAsync(Context context, Integer integer) {
        loadInstalledPackages(context);
        return 0;
    }

    private static void onScanError(Throwable throwable) {
    }

    private static void applyScanResult(Object result) {
    }

    private static void loadInstalledPackages(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        if (packageInfoList != null && !packageInfoList.isEmpty()) {
            for (PackageInfo info : packageInfoList) {
                // Packages without a name or an ApplicationInfo are skipped, and so is this app;
                // isAppInstalled answers for this app separately.
                if (TextUtils.isEmpty(info.packageName) || info.applicationInfo == null) {
                    continue;
                }
                String pkgName = info.packageName;
                if (context.getPackageName().equals(pkgName)) {
                    continue;
                }
                boolean sysApp = (0 != (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM));
                String appName = info.applicationInfo.loadLabel(packageManager).toString();
                String from = "";
                try {
                    // The installer name can be null when none is recorded, and a lookup failure
                    // leaves it as an empty string.
                    from = packageManager.getInstallerPackageName(pkgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // isFirstTime is true, so every scanned package gets a new AppInfo and a new
                // index, replacing any entry the receiver added meanwhile.
                putAppInfo(pkgName, appName, sysApp, true, from);
            }
        }
    }

    /**
     * 缓存应用名
     */
    private static void putAppInfo(String pkgName, String appName, boolean isSysApp, boolean isFirstTime, String from) {
        if (installedApps == null) {
            installedApps = new ConcurrentHashMap<>();
        }
        AppInfo info = null;
        if (!isFirstTime) {
            info = installedApps.get(pkgName);
        }
        if (info == null) {
            info = new AppInfo();
            synchronized (AppInstallReceiver.class) {
                info.setIndex(nextIndex++);
            }
        }
        info.setFrom(from);
        info.setPackageName(pkgName);
        info.setAppName(appName);
        info.setSys(isSysApp);
        installedApps.put(pkgName, info);
    }


    public static boolean isAppInstalled(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return false;
        }
        // This app counts as installed even though the scan never stores it.
        if (pkgName.equals(BaseApp.getInstance().getContext().getPackageName())) {
            return true;
        }
        if (installedApps == null) {
            return false;
        }
        // Only the cache is read, so this is false for any app the startup scan has not reached
        // yet.
        return (installedApps.get(pkgName) != null);
    }

    public static boolean anyAppInstalled(String[] pkgNames) {
        if (pkgNames != null && pkgNames.length > 0) {
            for (String pkgName : pkgNames) {
                if (isAppInstalled(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getAppName(String pkgName) {
        if (installedApps == null) {
            return null;
        }
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        AppInfo appInfo = installedApps.get(pkgName);
        return (appInfo != null) ? appInfo.getAppName() : null;
    }

    public static AppInfo getAppInfo(String pkgName) {
        if (installedApps == null) {
            return null;
        }
        return (!TextUtils.isEmpty(pkgName)) ? installedApps.get(pkgName) : null;
    }

    public static Drawable getAppIcon(String pkgName) {
        AppInfo appInfo = getAppInfo(pkgName);
        if (appInfo == null) {
            return null;
        }
        Drawable appIcon = null;
        // Icons are held through a WeakReference, so memory pressure can reclaim them. A cleared
        // or missing icon is reloaded and cached again.
        if (appInfo.getIcon() != null) {
            appIcon = (Drawable) appInfo.getIcon().get();
            if (appIcon != null) {
                return appIcon;
            }
        }
        PackageManager packageManager = BaseApp.getInstance().getContext().getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                appIcon = applicationInfo.loadIcon(packageManager);
                appInfo.setIcon(new WeakReference<>(appIcon));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return appIcon;
    }

    public static List<AppInfo> getAllApps() {
        if (installedApps == null) {
            return null;
        }
        List<AppInfo> allApps = new ArrayList<>();
        // The list is new, but it holds the shared AppInfo objects, so clearing selected and
        // notified here also resets them for every other holder.
        for (AppInfo info : installedApps.values()) {
            info.setSelected(false);
            info.setNotified(false);
            allApps.add(info);
        }
        return allApps;
    }

    public static List<AppInfo> getUserApps() {
        if (installedApps == null) {
            return null;
        }
        List<AppInfo> userApps = new ArrayList<>();

        for (AppInfo info : installedApps.values()) {
            // Only non-system apps are included, with the same flag reset as getAllApps.
            if (!info.isSys()) {
                info.setSelected(false);
                info.setNotified(false);
                userApps.add(info);
            }
        }

        return userApps;
    }

    public static List<AppInfo> getThirdPartyApps() {
        List<AppInfo> newApps = getUserApps();
        List<AppInfo> apps = new ArrayList<>();
        if (newApps == null) {
            return apps;
        }
        for (AppInfo app : newApps) {
            // Apps whose installer is the Play Store package are dropped. A null installer is
            // kept, because equals is called on the literal.
            if (!"com.android.vending".equals(app.getFrom())) {
                apps.add(app);
            }
        }
        return apps;
    }

}
