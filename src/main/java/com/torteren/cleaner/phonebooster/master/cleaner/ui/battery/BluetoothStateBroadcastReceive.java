package com.torteren.cleaner.phonebooster.master.cleaner.ui.battery;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receiver of Bluetooth on/off changes; subclasses say what to do with them.
 */
public abstract class BluetoothStateBroadcastReceive extends BroadcastReceiver {

    public void register(Context context) {
        context.registerReceiver(this, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }
}
