/*
 * Static helpers for the storage and auto-start permission flows, choosing by device brand through
 * RomUtil and DeviceUtils. refreshAutoStartPermission works out whether an auto-start screen is
 * reachable and saves the answer, which hasAutoStartPermission only reads back, so it reports
 * false until a refresh has run. openAutoStartGuide sends the user to a settings screen, a
 * float-window request or a guide activity, depending on the first brand check that matches. The
 * check dialogs log brand-specific events, save the user's answer under
 * "background_auto_start_is_allowed" and report it to the callback. Several openers schedule a
 * float-window view refresh 500 ms later.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.permission.HWAutoStartGuideActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.permission.OppoAutoStartGuideActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.permission.PermissionUserCheckDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FloatWindowParamManager;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;

import ezy.assist.compat.RomUtil;

public class CleanPermissionHelper {

    /**
     * onResult gets true for the opened button and false for the unopened one; onDismissed is
     * called when the dialog is closed.
     */
    public interface OnUserCheckCallback {
        void onResult(boolean allowed);

        void onDismissed();
    }

    /**
     * Static, so it lasts only for the process lifetime and starts false.
     */
    private static boolean permissionGuideShown = false;

    public static void markGuideShown() {
        permissionGuideShown = true;
    }

    /**
     * True only when both the write and read storage permissions are granted.
     */
    public static boolean hasStoragePermission() {
        return PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    public static boolean hasAutoStartPermission() {
        return SPHelper.getInstance().getBoolean("has_auto_start_permission", false);
    }

    /**
     * The conditions short-circuit in order, so the intent probe in PermissionUtilKt runs only
     * when the earlier checks fail, the brand check passes and the OS version is above 3.1. The
     * result is stored in preferences for hasAutoStartPermission.
     */
    public static void refreshAutoStartPermission() {
        boolean hasAutoStartPermission = RomUtil.isMiui()
                || isHuaweiStartupListAvailable()
                || (DeviceUtils.isVivoDevice() && DeviceUtils.getVivoOsVersion() > 3.1
                && PermissionUtilKt.tryVivoPermissionIntent(BaseApp.getInstance().getContext()))
                || DeviceUtils.isOppoDevice();

        SPHelper.getInstance().putBoolean("has_auto_start_permission", hasAutoStartPermission);
    }

    /**
     * True only when all three hold: the brand matches, API level is 26 or higher, and the system
     * manager's startup list activity resolves.
     */
    private static boolean isHuaweiStartupListAvailable() {
        return DeviceUtils.isMatchedBrandDevice()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && DeviceUtils.canResolveComponent(BaseApp.getInstance().getContext(),
                "com.huawei.systemmanager",
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
    }

    /**
     * True for the two brands checked by DeviceUtils, whatever the stored permission state.
     */
    public static boolean needsAutoStartGuide() {
        return DeviceUtils.isVivoDevice() || DeviceUtils.isHonorDevice();
    }

    /**
     * The first matching branch wins; on a device matching none of them nothing is started.
     * Settings and float-window requests use request code 1111, guide activities 1112.
     */
    public static void openAutoStartGuide(Activity activity) {
        if (RomUtil.isMiui()) {
            // withFallback true selects the first component pair in openAutoStartIntent and also
            // schedules the float-window refresh.
            startAutoStartSettings(activity, 1111, true);
        } else if (DeviceUtils.isMatchedBrandDevice()) {
            UpEventUtil.onPageEvent("PermissionManagement_Huawei_Guide_Show", activity);
            activity.startActivityForResult(
                    new Intent(activity, HWAutoStartGuideActivity.class), 1112);
        } else if (DeviceUtils.isVivoDevice()) {
            // The false flag has no effect here, since openFloatWindowPermission does not read it.
            openFloatWindowPermission(activity, 1111, false);
        } else if (DeviceUtils.isOppoDevice()) {
            UpEventUtil.onPageEvent("PermissionManagement_Oppo_Guide_Show", activity);
            activity.startActivityForResult(
                    new Intent(activity, OppoAutoStartGuideActivity.class), 1112);
        }
    }

    /**
     * Starts the notification-listener settings screen; the result comes back under requestCode.
     */
    public static void openNotificationListenerSettings(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            activity.startActivityForResult(
                    new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                    requestCode);
        } else {
            activity.startActivityForResult(
                    new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                    requestCode);
        }
    }

    /**
     * Opens this app's own details screen, identified by a package: URI, then schedules the
     * float-window refresh.
     */
    public static void openAppDetailsSettings(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
        postFloatWindowRefresh();
    }

    /**
     * Each button logs its event, saves the answer and calls the callback. The event names pick
     * the matched brand first, then the second brand, then a generic name. "extra_is_hw" is set to
     * false whatever isHW is.
     */
    public static void showAutoStartCheckDialog(FragmentActivity activity,
                                               OnUserCheckCallback callback) {
        final boolean isHW = DeviceUtils.isMatchedBrandDevice();
        PermissionUserCheckDialog dialog = new PermissionUserCheckDialog();
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Show" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Show" : "Other_Atuo_AtuoCheck_Show");

        dialog.setListeners(
                v -> onAutoCheckOpenedClicked(isHW, callback, v),
                v -> onAutoCheckUnopenedClicked(isHW, callback, v),
                () -> reportAutoCheckDismissed(isHW, callback));

        Bundle args = new Bundle();
        args.putBoolean("extra_is_hw", false);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager());
    }

    /**
     * Same dialog as showAutoStartCheckDialog, but openAutoStartGuide is started immediately after
     * it is shown.
     */
    public static void showAutoStartCheckDialogWithGuide(FragmentActivity activity,
                                                        OnUserCheckCallback callback) {
        final boolean isHW = DeviceUtils.isMatchedBrandDevice();
        PermissionUserCheckDialog dialog = new PermissionUserCheckDialog();
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Show" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Show" : "Other_Atuo_AtuoCheck_Show");

        dialog.setListeners(
                v -> onAutoCheckOpened(isHW, callback, v),
                v -> onAutoCheckUnopened(isHW, callback, v),
                () -> reportAutoCheckClosed(isHW, callback));

        Bundle args = new Bundle();
        args.putBoolean("extra_is_hw", false);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager());

        openAutoStartGuide(activity);
    }

    /**
     * Swallows any exception from the request. The refresh is scheduled only if the request did
     * not throw. withFallback is not read.
     */
    public static void openFloatWindowPermission(Activity activity, int requestCode, boolean withFallback) {
        try {
            FloatWindowParamManager.requestFloatWindowPermission(activity, requestCode);
            postFloatWindowRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The refresh is scheduled only when withFallback is true and opening the screen did not
     * throw.
     */
    public static void startAutoStartSettings(Activity activity, int requestCode,
                                              boolean withFallback) {
        try {
            openAutoStartIntent(activity, requestCode, withFallback);
            if (withFallback) {
                postFloatWindowRefresh();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * withFallback picks one of two explicit components. If starting it throws, for example when
     * the component is not installed, the general settings screen opens with the same request
     * code.
     */
    private static void openAutoStartIntent(Activity activity, int requestCode,
                                            boolean withFallback) {
        String packageName = withFallback ? "com.miui.securitycenter" : "com.huawei.systemmanager";
        String activityName = withFallback
                ? "com.miui.permcenter.autostart.AutoStartManagementActivity"
                : "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity";

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, activityName));

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            activity.startActivityForResult(new Intent("android.settings.SETTINGS"), requestCode);
        }
    }

    /**
     * Delayed by 500 ms, posted through BaseApp.
     */
    private static void postFloatWindowRefresh() {
        BaseApp.postDelayed(CleanPermissionHelper::refreshFloatWindow, 500L);
    }

    private static void refreshFloatWindow() {
        FloatWindow.INSTANCE.showOtherAutoStartPermissionView(BaseApp.getInstance().getContext());
    }

    /**
     * Records the positive answer twice, as a "Y" value event and as the preference, before
     * calling the callback if one was given.
     */
    private static void onAutoCheckOpenedClicked(boolean isHW, OnUserCheckCallback callback,
                                               View view) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Opened_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Opened_Click" : "Other_Atuo_AtuoCheck_Opened_Click");
        UpEventUtil.onValueEvent("permission_autostart", "Y");
        SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", true);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Same steps as onAutoCheckOpenedClicked; used by showAutoStartCheckDialogWithGuide.
     */
    private static void onAutoCheckOpened(boolean isHW, OnUserCheckCallback callback,
                                         View view) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Opened_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Opened_Click" : "Other_Atuo_AtuoCheck_Opened_Click");
        UpEventUtil.onValueEvent("permission_autostart", "Y");
        SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", true);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    /**
     * Mirror of the opened handler: records "N" and false, then calls onResult(false) if a
     * callback was given.
     */
    private static void onAutoCheckUnopenedClicked(boolean isHW, OnUserCheckCallback callback,
                                                   View view) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Unopened_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Unopened_Click" : "Other_Atuo_AtuoCheck_Unopened_Click");
        UpEventUtil.onValueEvent("permission_autostart", "N");
        SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", false);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Same steps as onAutoCheckUnopenedClicked; used by the guide variant of the dialog.
     */
    private static void onAutoCheckUnopened(boolean isHW, OnUserCheckCallback callback,
                                           View view) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Unopened_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Unopened_Click" : "Other_Atuo_AtuoCheck_Unopened_Click");
        UpEventUtil.onValueEvent("permission_autostart", "N");
        SPHelper.getInstance().putBoolean("background_auto_start_is_allowed", false);
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /**
     * Logs the close event and calls onDismissed; the stored auto-start answer is left unchanged.
     */
    private static void reportAutoCheckDismissed(boolean isHW, OnUserCheckCallback callback) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Closed_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Closed_Click" : "Other_Atuo_AtuoCheck_Closed_Click");
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * Same as reportAutoCheckDismissed; used by the guide variant of the dialog.
     */
    private static void reportAutoCheckClosed(boolean isHW, OnUserCheckCallback callback) {
        UpEventUtil.logEvent(isHW ? "Huawei_AtuoCheck_Closed_Click" :
                DeviceUtils.isOppoDevice() ? "Oppo_AtuoCheck_Closed_Click" : "Other_Atuo_AtuoCheck_Closed_Click");
        if (callback != null) {
            callback.onDismissed();
        }
    }
}
