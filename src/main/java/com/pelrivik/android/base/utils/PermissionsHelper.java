/*
 * Checks runtime and special permissions and opens the system pages where the user grants them.
 * Runtime checks go through ContextCompat, usage access and background start through
 * AppOpsManager, and notification and accessibility access through the lists of enabled packages
 * and services. Requests are handed to AndPermission. Every settings page is opened by the private
 * start, which falls back to the main settings page when a page is missing.
 */
package com.pelrivik.android.base.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Runtime and special permissions: checks, requests (through AndPermission) and the settings pages.
 */
public final class PermissionsHelper {

    /** MIUI's app-op "start in background". */
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private PermissionsHelper() {
    }

    /**
     * Every permission must be granted; an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike hasPermissions, each name goes through checkPermission, so the notification-listener
     * binding is judged by the enabled listener packages.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The notification-listener binding is granted in the settings, the rest at runtime. */
    public static boolean checkPermission(Context context, String permission) {
        if (android.Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE.equals(permission)) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
        }
        return hasPermissions(context, permission);
    }

    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // The op is checked for this app's own uid and package.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        // MODE_DEFAULT leaves the decision to the permission grant; otherwise only MODE_ALLOWED
        // counts, so MODE_IGNORED or MODE_ERRORED gives false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return hasPermissions(context, android.Manifest.permission.PACKAGE_USAGE_STATS);
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /** True when the device has a usage-access settings page to send the user to. */
    public static boolean isUsageAccessSupported(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Resolving the intent against installed activities tells whether startActivity would find
        // a page, without starting it.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean canRequestUsageStats(Context context) {
        return isUsageAccessSupported(context);
    }

    /** MIUI's "start in background" app-op; other systems have no such op and allow it. */
    public static boolean canStartFromBackground(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // The overload that takes the op as an int is reached by reflection.
            Method check = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            int mode = (int) check.invoke(appOps, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure, such as a missing method or a null AppOpsManager, is taken as allowed.
            return true;
        }
    }

    public static boolean isAccessibilityServiceRunning(String serviceClassName, Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<AccessibilityServiceInfo> services =
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo info : services) {
            // A service counts only when both its class name and its package match this app, so a
            // same-named service of another app is ignored. The class name must be the fully
            // qualified one that ServiceInfo.name holds.
            if (info.getResolveInfo() != null && info.getResolveInfo().serviceInfo != null
                    && serviceClassName.equals(info.getResolveInfo().serviceInfo.name)
                    && context.getPackageName().equals(info.getResolveInfo().serviceInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    /** Asks for the permissions; the answer goes to the listener when it (or the activity) is a PermissionListener. */
    public static void requestPermissionsWithCode(Activity activity, int requestCode, RationaleListener listener,
                                                  String... permissions) {
        if (activity == null) {
            return;
        }
        // The listener takes precedence over the activity as the callback; when neither implements
        // PermissionListener, null is passed as the callback.
        PermissionListener callback = listener instanceof PermissionListener ? (PermissionListener) listener
                : activity instanceof PermissionListener ? (PermissionListener) activity : null;
        AndPermission.with(activity).requestCode(requestCode).permission(permissions)
                .rationale(listener).callback(callback).start();
    }

    public static void requestPermissions(Activity activity, RationaleListener listener, String... permissions) {
        // The short forms all request with code 0.
        requestPermissionsWithCode(activity, 0, listener, permissions);
    }

    public static void requestPermission(Activity activity, RationaleListener listener, String... permissions) {
        requestPermissionsWithCode(activity, 0, listener, permissions);
    }

    public static void requestPermissionsSingle(Activity activity, RationaleListener listener, String permission) {
        requestPermissionsWithCode(activity, 0, listener, permission);
    }

    public static void openUsageAccessSetting(Activity activity, int requestCode) {
        start(activity, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }

    public static void openUsageAccessSettings(Context context, int requestCode) {
        // An Activity context with a non-negative code gets a result back; any other context
        // starts the page in a new task.
        start(context, new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode);
    }

    public static void requestUsagePermission(Activity activity, int requestCode) {
        openUsageAccessSetting(activity, requestCode);
    }

    public static void requestUsageStatsPermission(Activity activity, int requestCode) {
        openUsageAccessSetting(activity, requestCode);
    }

    public static void openAccessibilitySettings(Context context, int requestCode) {
        start(context, new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }

    /** The system page of one app (this one when the package is null). */
    public static void openAppDetails(Activity activity, int requestCode, String packageName) {
        String pkg = packageName == null ? activity.getPackageName() : packageName;
        // Uri.fromParts builds a "package:" URI that names the app whose page opens.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null)),
                requestCode);
    }

    public static void openAppSettings(Activity activity, int requestCode, String packageName) {
        openAppDetails(activity, requestCode, packageName);
    }

    public static void openDevelopmentSettings(Activity activity) {
        // A request code of -1 makes start launch the page without a result, in a new task.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS), -1);
    }

    public static void openNetSettings(Activity activity) {
        start(activity, new Intent(Settings.ACTION_WIRELESS_SETTINGS), -1);
    }

    public static void openUsbSettings(Activity activity) {
        openDevelopmentSettings(activity);
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context == null) {
            return;
        }
        try {
            // Only an Activity can receive a result. Other contexts need FLAG_ACTIVITY_NEW_TASK to
            // start an activity, and a negative code also takes this path.
            if (context instanceof Activity && requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            // When a page is missing, the main settings page is tried once with the same request
            // code. If that page is missing too, the recursion stops here and nothing is shown.
            if (!Settings.ACTION_SETTINGS.equals(intent.getAction())) {
                start(context, new Intent(Settings.ACTION_SETTINGS), requestCode);
            }
        }
    }
}
