/*
 * Relays screen events as app broadcasts. Screen on sends "ram_rom", and screen off clears
 * "is_first_open" and sends "ram_rom_cancel". Any other action sends nothing.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrivik.android.base.utils.SPHelper;

public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        Intent intent1 = null;

        switch (action) {
            case Intent.ACTION_SCREEN_ON://开屏
                intent1 = new Intent("ram_rom");
                break;
            case Intent.ACTION_SCREEN_OFF://锁屏
                SPHelper.getInstance().putBoolean("is_first_open", false);
                intent1 = new Intent("ram_rom_cancel");
                break;
        }

        if (intent1 == null) {
            return;
        }
        context.sendBroadcast(intent1);
    }
}
