/*
 * Handles a tap on a push notification: logs the click, then routes by redirect type. "1" opens
 * the home screen at a given page, "2" opens the browser at a URL, and "0", an empty type or any
 * other value opens nothing.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

public class PushNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String redirectType = intent.getStringExtra("extra_redirect_type");
        String redirectPage = intent.getStringExtra("extra_redirect_page");
        String redirectUrl = intent.getStringExtra("extra_redirect_url");
        UpEventUtil.logScreenName("notification");
        UpEventUtil.flushEvents();
        // Events are logged before the type check, so every tap is counted, even one that opens
        // nothing.
        UpEventUtil.onPageEvent("Notificationbar_Push_Click", context);
        if (TextUtils.isEmpty(redirectType)) {
            return;
        }
        switch (redirectType) {
            case "1":
                Intent homeIntent = new Intent(context, MainActivity.class);
                homeIntent.putExtra("extra_jump_page", redirectPage);
                // CLEAR_TOP brings an existing MainActivity forward and drops the activities above
                // it. NEW_TASK is required when starting an activity from a receiver.
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(homeIntent);
                break;
            case "2":
                BrowserWebActivity.startBrowserNewTask(context, "", redirectUrl, true, false);
                break;
            case "0":
            default:
                break;
        }
    }
}
