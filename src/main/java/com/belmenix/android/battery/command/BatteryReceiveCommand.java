package com.belmenix.android.battery.command;

import com.belmenix.android.battery.model.BatteryModel;

/**
 * Sticky RxBus event with the latest battery snapshot, posted by the module's BatteryReceiver.
 */
public class BatteryReceiveCommand {
    public BatteryModel model;

    public BatteryReceiveCommand(BatteryModel model) {
        this.model = model;
    }
}
