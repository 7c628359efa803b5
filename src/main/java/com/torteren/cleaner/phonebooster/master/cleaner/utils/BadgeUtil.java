/*
 * Sets the launcher icon's badge count through one of three channels, chosen by device: reflection
 * on the notification's MIUI extra object, a call to Huawei's launcher badge provider, or the
 * generic badge-count broadcast. The app's launch intent supplies the launcher activity's
 * component, whose class name the Huawei and broadcast channels send, so without one nothing is
 * sent at all.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelrivik.android.base.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Sets the count on the launcher icon's badge. MIUI reads it from the notification being posted,
 * Huawei's launcher from its badge provider, and other launchers from the badge broadcast.
 */
public class BadgeUtil {

    public static void setBadgeCount(int count, Context context, Notification notification) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        // No launch intent, or one without a component, leaves no activity to badge, so the method
        // returns before any channel is tried.
        if (launcher == null) {
            return;
        }
        try {
            // The Xiaomi path needs the notification because the count is stored on it; a Xiaomi
            // device called with a null notification falls through to the later branches instead.
            if (DeviceUtils.isXiaomiDevice() && notification != null) {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, count);
            } else if (DeviceUtils.isHuaweiDevice()) {
                Bundle extra = new Bundle();
                extra.putString("package", context.getPackageName());
                extra.putString("class", launcher.getClassName());
                extra.putInt("badgenumber", count);
                context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, extra);
            } else {
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", count);
                intent.putExtra("badge_count_package_name", context.getPackageName());
                intent.putExtra("badge_count_class_name", launcher.getClassName());
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            // A failure in the chosen channel, such as a missing field, method or provider, is
            // printed and swallowed; no other channel is tried afterwards, so the badge keeps its
            // old count.
            e.printStackTrace();
        }
    }
}
