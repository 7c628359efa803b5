/*
 * Static helpers for a battery app. They map charge-protection codes to string resources, find the
 * battery capacity, apply power modes and format remaining times. applyBatteryMode first saves the
 * chosen mode through SPHelper and then calls the private setters one after another. For mode 3 it
 * takes its values from loadCustomMode, which returns the saved custom mode or else a snapshot of
 * the current device settings. getModeName and getModeTypeByName convert between mode ids and
 * names using string resources read from the app context. The int overload of formatRemainTime
 * takes minutes, while the long overload and the other formatters take milliseconds.
 */
package com.belmenix.android.battery.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.blankj.utilcode.util.ToastUtils;
import com.belmenix.android.battery.R;
import com.belmenix.android.battery.model.ModeModel;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.SPHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

    /**
     * Codes 2 and 7 give Good, 3 gives Overheat, 4 gives Damage and 5 gives Overvoltage. Codes 1
     * and 6, and any value outside the cases, give Unknow. For example, status 7 returns
     * ChargeProtection_Good.
     */
    public static int getChargeProtectionStringRes(int status) {
        try {
            switch (status) {
                case 1:
                    return R.string.ChargeProtection_Unknow;
                case 2:
                    return R.string.ChargeProtection_Good;
                case 3:
                    return R.string.ChargeProtection_Overheat;
                case 4:
                    return R.string.ChargeProtection_Damage;
                case 5:
                    return R.string.ChargeProtection_Overvoltage;
                case 6:
                    return R.string.ChargeProtection_Unknow;
                case 7:
                    return R.string.ChargeProtection_Good;
                default:
                    return R.string.ChargeProtection_Unknow;
            }
        } catch (Exception e) {
            return R.string.ChargeProtection_Unknow;
        }
    }

    /**
     * Each of the three known tags gets a fixed id, and any other tag gives 0. A null tag throws a
     * NullPointerException from tag.equals.
     */
    public static int getTimingTaskId(String tag) {
        int taskId = 0;
        if (tag.equals("battery_timing")) {
            taskId = 10001;
        } else if (tag.equals("battery_timing_inner")) {
            taskId = 10002;
        } else if (tag.equals("battery_timing_recovery")) {
            taskId = 10003;
        }
        return taskId;
    }

    /**
     * A saved "user_capacity" other than 0 takes priority and is returned as a double. Otherwise
     * the design capacity is read by reflection, and 3000.0 is returned if that lookup throws.
     */
    public static double getBatteryCapacity(Context context) {
        int userCapacity = SPHelper.getInstance().getInt("user_capacity", 0);
        if (userCapacity == 0) {
            // Falls back to the hidden PowerProfile class to read the design capacity.
            Object powerProfile = null;
            // If the constructor fails, powerProfile stays null. The invoke below then throws on a
            // null target for this instance method, and the catch returns 3000.0.
            try {
                powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                return ((Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", new Class[]{String.class}).invoke(powerProfile, new Object[]{"battery.capacity"})).doubleValue();
            } catch (Exception e2) {
                e2.printStackTrace();
                return 3000.0;
            }
        } else {
            double d = (double) userCapacity;
            return d;
        }
    }

    /**
     * The mode and the cleared first-set flag are stored before any setting is applied, so they
     * persist even if a setter throws. Any exception ends the remaining steps and skips the toast
     * without a message. Modes 1 and 2 apply identical values. Mode 0 differs from them by using
     * brightness 128 and not touching Wi-Fi. Other mode values change no settings but still show
     * the toast.
     */
    public static void applyBatteryMode(int mode, Context context) {
        SPHelper.getInstance().putInt("battery_mode", mode);
        SPHelper.getInstance().putBoolean("is_first_set_mode", false);
        try {
            if (mode == 0) {
                setScreenBrightnessMode(0, context);
                setScreenTimeout(30, context);
                setScreenBrightness(128, context);
                setBluetoothEnabled(context, false);
                setTouchSound(0, context);
                setHapticFeedback(0, context);
                setRingerMode(true, context);
            } else if (mode == 1) {
                setScreenBrightnessMode(0, context);
                setScreenTimeout(30, context);
                setScreenBrightness(77, context);
                setWifiEnabled2(context, false);
                setBluetoothEnabled(context, false);
                setTouchSound(0, context);
                setHapticFeedback(0, context);
                setRingerMode(true, context);
            } else if (mode == 2) {
                setScreenBrightnessMode(0, context);
                setScreenTimeout(30, context);
                setScreenBrightness(77, context);
                setWifiEnabled2(context, false);
                setBluetoothEnabled(context, false);
                setTouchSound(0, context);
                setHapticFeedback(0, context);
                setRingerMode(true, context);
            } else if (mode == 3) {
                // Brightness mode 0 is manual mode, so the brightness value written next takes
                // effect. The saved sleep value is in milliseconds and is divided by 1000 because
                // setScreenTimeout multiplies by 1000 again. For example, 60000 becomes 60 and
                // then 60000 again, while 15500 comes back as 15000.
                ModeModel mineMode = loadCustomMode(context);
                setScreenBrightnessMode(0, context);
                setScreenBrightness(mineMode.getLight(), context);
                setScreenTimeout(mineMode.getSleep() / 1000, context);
                setWifiEnabled2(context, mineMode.isWifi());
                setBluetoothEnabled(context, mineMode.isBluetooth());
                setHapticFeedback(mineMode.isTouchVibrate() ? 1 : 0, context);
                setTouchSound(mineMode.isTouchVoice() ? 1 : 0, context);
                setRingerMode(mineMode.isVoice(), context);
            }
            ToastUtils.showLong(context.getString(R.string.BatteryProtection_Change1, new Object[]{getModeName(mode)}));
        } catch (Exception e) {
        }
    }

    /**
     * true maps to 2 (RINGER_MODE_NORMAL) and false maps to 1 (RINGER_MODE_VIBRATE). Failures from
     * setRingerMode are ignored.
     */
    private static void setRingerMode(boolean normal, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            int ringerMode = -1;
            if (normal) {
                ringerMode = 2;
            } else {
                ringerMode = 1;
            }
            try {
                audioManager.setRingerMode(ringerMode);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The adapter is switched on or off as requested. Nothing happens when the Bluetooth service
     * is null.
     */
    private static void setBluetoothEnabled(Context context, boolean enabled) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        }
    }

    private static void setWifiEnabled2(Context context, boolean enabled) {
        ((WifiManager) context.getApplicationContext().getSystemService("wifi")).setWifiEnabled(enabled);
    }

    /**
     * Id 0 gives Smart, 1 gives Long Standby and 3 gives MyMode. Any other id, including 2, gives
     * the bed-mode name.
     */
    public static String getModeName(int mode) {
        if (mode == 0) {
            return BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Smart);
        } else if (mode == 1) {
            return BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Long_Standby);
        } else if (mode == 3) {
            return BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_MyMode);
        } else {
            return BaseApp.getInstance().getContext().getString(R.string.PowerSaving_Bed_Mode);
        }
    }

    /**
     * This is the inverse of getModeName and compares against the same resources. Any name that
     * does not match gives 2, so a mode id of 0 to 3 round-trips through getModeName, and any
     * other id comes back as 2. A null name throws.
     */
    public static int getModeTypeByName(String name) {
        if (name.equals(BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Smart))) {
            return 0;
        } else if (name.equals(BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_Long_Standby))) {
            return 1;
        } else if (name.equals(BaseApp.getInstance().getContext().getString(R.string.BatteryProtection_Mode_MyMode))) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * The value is in minutes. For example, 135 gives h=2 and m=15, which uses the
     * hours-and-minutes string, while 45 gives h=0 and uses the minutes-only string with 45. Float
     * division truncates toward zero, so -30 gives h=0 and m=-30.
     */
    public static String formatRemainTime(int time, Context context) {
        int h = (int) (((float) time) / 60.0f);
        int m = (int) (((float) time) % 60.0f);
        if (h > 0) {
            return context.getResources().getString(R.string.PowerSaving_Estimate_Remain_Time, new Object[]{Integer.valueOf(h), Integer.valueOf(m)});
        }
        return context.getResources().getString(R.string.BatteryProtection_Home_Remaining_Time, new Object[]{Integer.valueOf(m)});
    }

    /**
     * The value is in milliseconds. For example, 5,400,000 gives 1 hour and 30 minutes. A value
     * under one minute returns an empty string. Below one hour, time/60000 equals the minutes, so
     * 1,800,000 shows 30.
     */
    public static String formatRemainTime(long time, Context context) {
        long hours = time / 3600000;
        long minutes = (time - (hours * 3600000)) / 60000;
        if (hours > 0) {
            return context.getResources().getString(R.string.PowerSaving_Estimate_Remain_Time, new Object[]{Long.valueOf(hours), Long.valueOf(minutes)});
        }
        if (hours == 0 && minutes == 0) {
            return "";
        }
        return context.getResources().getString(R.string.BatteryProtection_Home_Remaining_Time, new Object[]{Long.valueOf(time / 60000)});
    }

    /**
     * For example, 5,400,000 ms gives "1h30m".
     */
    public static String formatDuration(long time) {
        return (time / 3600000) + "h" + ((time % 3600000) / 60000) + "m";
    }

    /**
     * This returns the whole hours in a millisecond value, or 0 when that count is not positive.
     */
    public static long getHoursPart(long time) {
        long hours = time / 3600000;
        long minuts = (time - (hours * 3600000)) / 60000;
        if (hours > 0) {
            return hours;
        }
        return 0;
    }

    /**
     * This returns the minutes left over after whole hours. For example, 5,400,000 ms gives 30.
     */
    public static long getMinutesPart(long time) {
        long hours = time / 3600000;
        return (time - (hours * 3600000)) / 60000;
    }

    /**
     * This returns the total whole minutes as text, cast to int. For example, 5,400,000 ms gives
     * "90".
     */
    public static String formatMinutes(long time) {
        return String.valueOf((int) (time / 60000));
    }

    /**
     * Values 0 to 9 get a leading zero, so 7 becomes "07". Negative values and values of 10 or
     * more are returned unchanged.
     */
    public static String padTwoDigits(int digit) {
        if (digit < 0 || digit >= 10) {
            return String.valueOf(digit);
        }
        return "0" + digit;
    }

    /**
     * A new formatter is built on each call, using the default locale and time zone, with minute
     * precision.
     */
    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * A ModeModel saved under "battery_mode_mine" is returned as stored. Otherwise a snapshot of
     * the current device state is built and returned without being saved.
     */
    public static ModeModel loadCustomMode(Context context) {
        ModeModel savedMode = SPHelper.getInstance().getObject("battery_mode_mine", ModeModel.class);
        if (savedMode != null) {
            return savedMode;
        }
        ModeModel currentMode = new ModeModel();
        // If any of these three reads throws SettingNotFoundException, the reads after it in this
        // block are skipped. The rest of the snapshot is still filled in.
        try {
            currentMode.setLightType(Settings.System.getInt(context.getContentResolver(), "screen_brightness_mode"));
            currentMode.setLight(Settings.System.getInt(context.getContentResolver(), "screen_brightness"));
            currentMode.setSleep(Settings.System.getInt(context.getContentResolver(), "screen_off_timeout"));
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // AutoSyn and Vibrate are set to true without reading any device state.
        currentMode.setAutoSyn(true);
        // Only ringer mode 2 (normal) counts as voice on; vibrate and silent both count as off.
        if (getRingerMode(context) == 2) {
            currentMode.setVoice(true);
        } else {
            currentMode.setVoice(false);
        }
        currentMode.setVibrate(true);
        // The default of 1 makes a missing setting read as enabled. The same holds for haptic
        // feedback below.
        if (Settings.System.getInt(context.getContentResolver(), "sound_effects_enabled", 1) == 1) {
            currentMode.setTouchVoice(true);
        } else {
            currentMode.setTouchVoice(false);
        }
        if (Settings.System.getInt(context.getContentResolver(), "haptic_feedback_enabled", 1) == 1) {
            currentMode.setTouchVibrate(true);
        } else {
            currentMode.setTouchVibrate(false);
        }
        currentMode.setWifi(isWifiEnabled(context));
        currentMode.setBluetooth(isBluetoothEnabled(context));
        return currentMode;
    }

    /**
     * Writes through Settings.System need the write-settings permission, and without it they throw
     * SecurityException, which applyBatteryMode's catch absorbs.
     */
    private static void setScreenBrightnessMode(int value, Context context) {
        Settings.System.putInt(context.getContentResolver(), "screen_brightness_mode", value);
    }

    private static void setScreenBrightness(int value, Context context) {
        Settings.System.putInt(context.getContentResolver(), "screen_brightness", value);
    }

    /**
     * The argument is in seconds and is stored in milliseconds, so 30 becomes 30000.
     */
    private static void setScreenTimeout(int seconds, Context context) {
        Settings.System.putInt(context.getContentResolver(), "screen_off_timeout", seconds * 1000);
    }

    private static void setHapticFeedback(int value, Context context) {
        Settings.System.putInt(context.getContentResolver(), "haptic_feedback_enabled", value);
    }

    private static void setTouchSound(int value, Context context) {
        Settings.System.putInt(context.getContentResolver(), "sound_effects_enabled", value);
    }

    /**
     * This falls back to 2 (normal) when no AudioManager is available.
     */
    private static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        if (audioManager != null) {
            return audioManager.getRingerMode();
        }
        return 2;
    }

    /**
     * This reports true when no WifiManager is available. Unlike setWifiEnabled2, it uses the
     * context as passed rather than the application context.
     */
    private static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        }
        return true;
    }

    /**
     * A missing adapter reports false.
     */
    private static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService("bluetooth")).getAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        }
        return false;
    }
}
