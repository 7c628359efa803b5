package com.belmenix.android.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.belmenix.android.battery.command.BatteryReceiveCommand;
import com.belmenix.android.battery.data.PhoneStatusManager;
import com.belmenix.android.battery.data.local.BatteryRecord;
import com.belmenix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.belmenix.android.battery.model.BatteryModel;
import com.belmenix.android.battery.ui.ChargeActivity;
import com.belmenix.android.battery.util.CommonUtils;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * The battery module's receiver: posts each battery change as a sticky BatteryReceiveCommand,
 * keeps the charge session in PhoneStatusManager (a finished session becomes a BatteryRecord),
 * applies the low-power mode once at or below the set level and the recovery mode once above it,
 * and opens the charge screen when a charger is plugged in.
 */
public class BatteryReceiver extends BroadcastReceiver {

    public static boolean lowPowerModeApplied;
    public static boolean recoveryModeApplied;

    public static void resetState() {
        lowPowerModeApplied = false;
        recoveryModeApplied = false;
    }

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        context.registerReceiver(new BatteryReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            Intent charge = new Intent(context, ChargeActivity.class);
            charge.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(charge);
            return;
        }
        if (!Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            return;
        }
        BatteryModel model = new BatteryModel(intent);
        updateSession(context, model);
        model.setChargeRate(chargeRate(context, model));
        if (model.isCharging() && PhoneStatusManager.INSTANCE.getTimestamp() != 0L) {
            model.setChargeMinutes((int) ((System.currentTimeMillis() - PhoneStatusManager.INSTANCE.getTimestamp()) / 60000));
        }
        PhoneStatusManager.INSTANCE.setVoltage(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0));
        PhoneStatusManager.INSTANCE.setTemperature(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10.0);
        RxBus.getInstance().postSticky(new BatteryReceiveCommand(model));
        applyLowPowerMode(context, model);
    }

    /**
     * A session starts when charging starts (status keeps the start level, timestamp the start
     * time) and ends when the charger is removed; a session that gained charge is recorded.
     */
    private void updateSession(Context context, BatteryModel model) {
        PhoneStatusManager status = PhoneStatusManager.INSTANCE;
        int level = model.getLevel();
        if (level == 100 && status.getBatteryLevel() < 100 && model.isCharging()) {
            SPHelper.getInstance().putLong("last_time_full_charged", System.currentTimeMillis());
        }
        if (model.isCharging() && status.getTimestamp() == 0L) {
            status.setStatus(level);
            status.setTimestamp(System.currentTimeMillis());
        } else if (!model.isCharging() && status.getTimestamp() != 0L) {
            if (level > status.getStatus()) {
                saveRecord(context, status.getStatus(), level);
            }
            status.setTimestamp(0L);
        }
        status.setCharging(model.isCharging());
        status.setBatteryLevel(level);
    }

    /**
     * Capacity is estimated from the charge counter (uAh at the current level) where the device
     * reports it, otherwise the design capacity is taken; health is that share of the design.
     */
    private void saveRecord(Context context, int startPercent, int endPercent) {
        int design = (int) CommonUtils.getBatteryCapacity(context);
        int capacity = design;
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int counter = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        if (counter > 0 && endPercent > 0) {
            capacity = (int) (counter / 1000L * 100 / endPercent);
        }
        int health = design > 0 ? Math.min(100, capacity * 100 / design) : 100;
        new BatteryRecordDaoHelper().insert(new BatteryRecord(startPercent, endPercent, capacity, health, System.currentTimeMillis()));
        SPHelper.getInstance().putInt("is_estimate_health", 1);
        SPHelper.getInstance().putInt("battery_health", health);
    }

    /**
     * Charging current in mA: the current the device reports, else the rate seen since the
     * session started, else 1000 (a plain 1 A charger).
     */
    private double chargeRate(Context context, BatteryModel model) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int current = manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
        if (current > 0) {
            return current / 1000.0;
        }
        long start = PhoneStatusManager.INSTANCE.getTimestamp();
        int gained = model.getLevel() - PhoneStatusManager.INSTANCE.getStatus();
        long elapsed = System.currentTimeMillis() - start;
        if (model.isCharging() && start != 0L && gained > 0 && elapsed > 0) {
            return CommonUtils.getBatteryCapacity(context) * gained / 100 / (elapsed / 3600000.0);
        }
        return 1000;
    }

    /**
     * Nothing happens until a low level is saved ("low_battery_value"). At or below it, unless the
     * phone charges with "low_battery_charged" on, the low mode applies once; when the level is
     * back above it (or the phone charges with that switch on) the recovery mode applies once.
     */
    private void applyLowPowerMode(Context context, BatteryModel model) {
        SPHelper sp = SPHelper.getInstance();
        int lowLevel = sp.getInt("low_battery_value", -1);
        if (lowLevel == -1) {
            return;
        }
        boolean recoverOnCharge = sp.getBoolean("low_battery_charged", true);
        if (model.getLevel() <= lowLevel && (!recoverOnCharge || !model.isCharging())) {
            if (!lowPowerModeApplied) {
                lowPowerModeApplied = true;
                recoveryModeApplied = false;
                CommonUtils.applyBatteryMode(sp.getInt("low_battery_mode", 0), context);
            }
        } else if (lowPowerModeApplied && !recoveryModeApplied) {
            recoveryModeApplied = true;
            lowPowerModeApplied = false;
            CommonUtils.applyBatteryMode(sp.getInt("low_battery_recovery_mode", 0), context);
        }
    }
}
