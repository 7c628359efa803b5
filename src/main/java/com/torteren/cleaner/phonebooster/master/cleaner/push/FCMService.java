package com.torteren.cleaner.phonebooster.master.cleaner.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * A new token is kept (SplashActivity sends it once the device has its snid) and sent to the
 * server; a message is shown as a notification.
 */
public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        SPHelper.getInstance().putString("push_token", s);
        PushManage.getInstance().uploadFcmToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        PushManage.getInstance().handleRemoteMessage(this, remoteMessage);
    }
}
