package com.pelrivik.android.base.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Click debouncing, drawables with bounds, and the market / share / app-launch intents.
 */
public final class CommonUtil {

    private static final long FAST_CLICK_MS = 500;
    private static final long DOUBLE_CLICK_MS = 1000;
    private static final long PROMPT_MS = 1000;

    private static long lastClick;
    private static long lastDoubleClick;
    private static long lastPrompt;

    private CommonUtil() {
    }

    /** True for a tap within 500 ms of the last accepted one (then it is dropped). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < FAST_CLICK_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }

    /** True for a tap within one second of the last accepted one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastDoubleClick < DOUBLE_CLICK_MS) {
            return true;
        }
        lastDoubleClick = now;
        return false;
    }

    public static boolean isDoubleClick() {
        return isFastDoubleClick();
    }

    /** True when a permission prompt was already let through within the last second. */
    public static synchronized boolean shouldSkipPermissionPrompt() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPrompt < PROMPT_MS) {
            return true;
        }
        lastPrompt = now;
        return false;
    }

    public static boolean isDialogBlocked() {
        return shouldSkipPermissionPrompt();
    }

    /** Permission guides are shown on systems with runtime permissions (6.0 and up). */
    public static boolean isGuideEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /** The drawable with its bounds set to its own size, ready for setCompoundDrawables. */
    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static View getRootView(Activity activity) {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /** Starts the app when it is installed, else opens its market page. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            openAppMarket(context, packageName);
        } else {
            start(context, intent);
        }
    }

    /** The app's page in the market app, else on the Play web site. */
    public static void openAppMarket(Context context, String packageName) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))) {
            start(context, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void openAppInMarket(Context context, String packageName) {
        openAppMarket(context, packageName);
    }

    /** The app's page in Google Play, else in any market. */
    public static void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .setPackage("com.android.vending");
        if (!start(context, intent)) {
            openAppMarket(context, packageName);
        }
    }

    public static void openMarket(Activity activity, String packageName) {
        openGooglePlay(activity, packageName);
    }

    /** The page in the Facebook app, else in the browser. */
    public static void openFacebookPage(Context context, String appUri, String webUrl) {
        if (!start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(appUri)))) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** The system share sheet with the content and the link. */
    public static void shareText(Context context, String title, String chooserTitle, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, url == null ? content : content + " " + url);
        start(context, Intent.createChooser(intent, chooserTitle));
    }

    private static boolean start(Context context, Intent intent) {
        if (context == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
