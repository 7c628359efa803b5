/*
 * Sends the device's FCM token to the server and turns incoming push data into a notification.
 * uploadFcmToken records a token as uploaded only after the server reports success. A token
 * already confirmed is not sent again, while a failed or skipped upload is retried on the next
 * call. handleRemoteMessage reads the title, content and redirect fields from the data payload.
 * When notifications are enabled, it posts one notification whose tap either opens the splash
 * screen or goes to PushNotificationClickReceiver with the redirect fields.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.RemoteMessage;
import com.syvitia.common.MLog;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.PushSetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.SetTokenModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.SplashActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppUtilsKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class PushManage {

    private static final String logTag = PushManage.class.getSimpleName();

    /**
     * The instance is created when the class loads, so getInstance normally returns it without
     * taking the lock.
     */
    private static PushManage instance = new PushManage();

    public static PushManage getInstance() {
        if (instance == null) {
            synchronized (PushManage.class) {
                if (instance == null) {
                    instance = new PushManage();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    private void handleTask(Task task) {
    }

    public static void _lambda$XGQiTFlYhWdE5U3qgrXeqCsjtn8(PushManage manage, Task task) {
    }

    public void uploadFcmToken(String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }
        // "key_fcm_token" holds the last token the server accepted; an equal token means there is
        // nothing to send.
        String token = SPHelper.getInstance().getString("key_fcm_token", "");
        if (token.equals(deviceToken)) {
            return;
        }
        UserModel userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // Without a saved user that has an snid, the token is not sent and "key_fcm_token" stays
        // unchanged, so a later call can try again.
        if (userModel == null || TextUtils.isEmpty(userModel.snid)) {
            return;
        }
        String message = "FCM upload token:" + deviceToken;
        MLog.log(logTag, message);
        SetTokenModel setTokenModel = new SetTokenModel();
        setTokenModel.platform = 1;
        setTokenModel.token = deviceToken;
        // "push_token" is written before the request, so it holds the newest token even if the
        // upload fails.
        SPHelper.getInstance().putString("push_token", deviceToken);
        // The request runs on the IO scheduler and its result is handled on the main thread; an
        // error is only logged.
        DataManager.getInstance().setPushToken(setTokenModel).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                responseModel -> saveFcmToken(deviceToken, responseModel), e -> logUploadError(e)
        );
    }

    /**
     * 保存
     */
    private static void saveFcmToken(String deviceToken, PushSetTokenModel responseModel) {
        // A null response, or one without success, leaves "key_fcm_token" as it was, so the same
        // token is tried again next time.
        if (responseModel != null && responseModel.success) {
            SPHelper.getInstance().putString("key_fcm_token", deviceToken);
        }
    }

    private static void logUploadError(Throwable e) {
        String message = "uploadFcmToken error: " + e.getMessage();
        L.log(message);
    }

    void handleRemoteMessage(Context context, RemoteMessage message) {
        // Keys missing from the data payload come back as null and are passed on to
        // showNotification as null.
        Map<String, String> data = message.getData();
        if (canShowNotification(context)) {
            showNotification(context, data.get("title"), data.get("content"), data.get("redirect_type"),
                    data.get("redirect_page"), data.get("redirect_url"));
        }
    }

    /** Only when the user allows the app's notifications. */
    private boolean canShowNotification(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    private void showNotification(Context context, String title, String content, String redirectType, String redirectPage, String redirectUrl) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent;
        // With no redirect type, a tap only opens SplashActivity. Otherwise the redirect fields
        // travel on an explicit broadcast to PushNotificationClickReceiver.
        if (TextUtils.isEmpty(redirectType)) {
            Intent intent = new Intent(context, SplashActivity.class);
            pendingIntent = PendingIntent.getActivity(context, 1000000 , intent, 0);
        } else {
            Intent intent = new Intent(context, PushNotificationClickReceiver.class);
            intent.putExtra("extra_redirect_type", redirectType);
            intent.putExtra("extra_redirect_page", redirectPage);
            intent.putExtra("extra_redirect_url", redirectUrl);
            intent.setAction("com.torteren.cleaner.phonebooster.master.cleaner.action.PushNotificationClick");
            //Android_8.0开始：不能再通过静态方式注册监听隐式广播，需要添加包名
            intent.setPackage(context.getPackageName());
            // Because the request code 1000000 is fixed and FLAG_UPDATE_CURRENT is set, an
            // existing PendingIntent gets this push's extras.
            pendingIntent = PendingIntent.getBroadcast(context, 1000000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Notification channels exist from Android 8.0 on. Creating one that already exists is
        // harmless, so this runs on every push.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    "channel_id_push", "push", NotificationManager.IMPORTANCE_DEFAULT
            );
            nm.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_push")
                .setSmallIcon(com.torteren.cleaner.phonebooster.master.cleaner.R.drawable.ic_notify_small)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentText(content)
                .setTicker(content)
                .setContentIntent(pendingIntent);
        String message = "push notificaton  getCurrtentNotifityNumber = " + AppUtilsKt.getActiveNotificationCount();
        // The fixed id 1000000 means each new push replaces the previous push notification instead
        // of stacking beside it.
        nm.notify(1000000, builder.build());
        UpEventUtil.onPageEvent("Notificationbar_Push_Show", context);
    }
}
