/*
 * Posts the app's update notification under a fixed id, so a repeated call replaces the one
 * already shown. A tap sends an explicit broadcast to UpdateNotificationClickReceiver carrying the
 * given type, and that receiver decides between MainActivity and the market page. A priority other
 * than PRIORITY_DEFAULT makes the notification ongoing and not auto-cancelled.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppUtilsKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UpdateNotificationHelper {

    public static void showUpdateNotification(int type, int priority) {

        Context context = BaseApp.getInstance().getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification must name an existing channel, so this default-importance
        // channel is created before the notification is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channel_id_update",
                    "update", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, UpdateNotificationClickReceiver.class);
        intent.putExtra("extra_update_type", type);
        intent.setAction("com.torteren.cleaner.phonebooster.master.cleaner.action.UpdateNotificationClick");
        intent.setPackage(context.getPackageName());
        // A fixed request code with FLAG_UPDATE_CURRENT makes the latest call's type extra
        // overwrite the one in any earlier pending intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1000001, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        Notification notification = new NotificationCompat.Builder(context, "channel_id_update")
                .setContentTitle((CharSequence) context.getString(R.string.dialog_update_title))
                .setSmallIcon(R.drawable.ic_notify_small)
                .setOngoing(priority != Notification.PRIORITY_DEFAULT)
                .setAutoCancel(priority == Notification.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setBadgeIconType(1)
                .setSound((Uri) null)
                .build();


        String notiSwitch = "update notifity" + "   getCurrtentNotifityNumber = "
                + AppUtilsKt.getActiveNotificationCount();

        notificationManager.notify(1000001, notification);

        // On devices that pass the device check, this looks up a field named extraNotification by
        // reflection and calls setMessageCount(1) on it; if any step throws, the exception is
        // printed and the notification stays as posted.
        if (DeviceUtils.isHuaweiDevice()) {
            try {
                Field field = notification.getClass().getDeclaredField("extraNotification");
                Object extraNotification = field.get(notification);
                Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
                method.invoke(extraNotification, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UpEventUtil.onPageEvent("Notificationbar_Update_Show", context);
    }
}
