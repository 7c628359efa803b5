package com.torteren.cleaner.phonebooster.master.cleaner.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Both callbacks are empty, so tokens and messages delivered here are not acted on.
 */
public class FCMService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
