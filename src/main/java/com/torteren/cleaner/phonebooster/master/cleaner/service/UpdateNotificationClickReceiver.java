/*
 * Handles taps on the update notification: it records the click and the screen name and flushes
 * events, then reads extra_update_type, which defaults to 1. Type 1 opens MainActivity with
 * extra_check_upgrade set, type 2 opens this app's market page, and any other value only records
 * the events.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.utils.CommonUtil;

public class UpdateNotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UpEventUtil.onPageEvent("Notificationbar_Update_Click", context);
        UpEventUtil.logScreenName("update");
        UpEventUtil.flushEvents();
        int extra_update_type = intent.getIntExtra("extra_update_type", 1);
        if (extra_update_type == 1) {
            Intent start = new Intent(context, MainActivity.class);
            start.putExtra("extra_check_upgrade", true);
            // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP
            // clears any activities above an existing MainActivity.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(start);
        } else if (extra_update_type == 2) {
            CommonUtil.openAppMarket(context, context.getPackageName());
        }
    }
}
