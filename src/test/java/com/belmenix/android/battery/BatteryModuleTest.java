/*
 * Robolectric tests of the battery module end to end: applying a stored power mode to device
 * settings and radios, building the custom mode from the system touch settings, the receiver that
 * switches mode at a low level and back on charging, the screen the charger opens, and the record
 * saved when a charge session ends. Battery changes are faked as sticky broadcasts followed by
 * draining the main looper, and SPHelper's singleton is reset around every test so each gets a
 * helper bound to its own fresh Application.
 */
package com.belmenix.android.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.android.battery.data.local.BatteryRecord;
import com.belmenix.android.battery.data.local.manage.BatteryRecordDaoHelper;
import com.belmenix.android.battery.model.ModeModel;
import com.belmenix.android.battery.receiver.BatteryReceiver;
import com.belmenix.android.battery.ui.ChargeActivity;
import com.belmenix.android.battery.ui.loss.LossActivity;
import com.belmenix.android.battery.util.CommonUtils;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BatteryModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private SPHelper sp;

    /** SPHelper keeps its first Application's preferences; each test here starts and ends without it. */
    @Before
    public void setUp() throws Exception {
        forgetPreferences();
        sp = SPHelper.getInstance();
    }

    @After
    public void forgetPreferences() throws Exception {
        // The singleton field is reached by reflection and set to null, so the next getInstance()
        // builds a new helper.
        Field instance = SPHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The phone reports a battery change; the receivers the Application registered get it. */
    private void battery(int level, boolean charging) {
        // Sent sticky so a later ACTION_BATTERY_CHANGED registration also receives the latest
        // state; with scale 100 the level is the percentage itself, e.g. 15 means 15%.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, charging ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        // Robolectric holds main-looper work until idled, so receivers only see the broadcast
        // after this call and before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void applyingAModeSetsTheDeviceAsTheModeSays() {
        ModeModel mine = new ModeModel();
        mine.setLight(200);
        mine.setSleep(60000);
        mine.setWifi(true);
        mine.setBluetooth(true);
        mine.setVoice(false);
        // The assertions expect mode 3 to take every value from this stored model: brightness 200,
        // timeout 60000 ms, Wi-Fi and Bluetooth on, and, with voice off, the ringer on vibrate.
        sp.put("battery_mode_mine", mine);
        CommonUtils.applyBatteryMode(3, app);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(200, Settings.System.getInt(resolver, "screen_brightness", -1));
        assertEquals(60000, Settings.System.getInt(resolver, "screen_off_timeout", -1));
        assertTrue(wifi.isWifiEnabled());
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // Mode 1 must then override every setting mode 3 made and be saved as the current
        // battery_mode.
        CommonUtils.applyBatteryMode(1, app);
        assertEquals(77, Settings.System.getInt(resolver, "screen_brightness", -1));
        assertEquals(30000, Settings.System.getInt(resolver, "screen_off_timeout", -1));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(1, sp.getInt("battery_mode", -1));
    }

    @Test
    public void customModeTakesTouchSoundAndHapticFromTheirOwnSettings() {
        // Touch sound off and haptic feedback on, so the loaded custom mode must report vibrate
        // true and voice false, showing each flag reads its own setting.
        Settings.System.putInt(resolver, "sound_effects_enabled", 0);
        Settings.System.putInt(resolver, "haptic_feedback_enabled", 1);
        ModeModel mine = CommonUtils.loadCustomMode(app);
        assertTrue(mine.isTouchVibrate());
        assertFalse(mine.isTouchVoice());
    }

    @Test
    public void lowPowerModeAppliesOnceBelowTheLevelAndRecoveryOnceAbove() {
        // Threshold 20%, mode 1 below it, recovery mode 0, and battery_mode -1 meaning no mode
        // applied yet; resetState is called so broadcasts from earlier tests don't affect this
        // sequence.
        sp.putInt("low_battery_value", 20);
        sp.putInt("low_battery_mode", 1);
        sp.putInt("low_battery_recovery_mode", 0);
        sp.putInt("battery_mode", -1);
        BatteryReceiver.resetState();
        // Trace: 50% is above the threshold, so nothing changes; 15% applies mode 1; a manual
        // switch to 2 survives 14% because the low mode fires once per drop; charging at 30%
        // applies recovery mode 0, and a second manual 2 survives 40% because recovery also fires
        // once.
        battery(50, false);
        assertEquals(-1, sp.getInt("battery_mode", -1));
        battery(15, false);
        assertEquals(1, sp.getInt("battery_mode", -1));
        sp.putInt("battery_mode", 2);
        battery(14, false);
        assertEquals(2, sp.getInt("battery_mode", -1));
        battery(30, true);
        assertEquals(0, sp.getInt("battery_mode", -1));
        sp.putInt("battery_mode", 2);
        battery(40, true);
        assertEquals(2, sp.getInt("battery_mode", -1));
    }

    @Test
    public void chargerOpensTheChargeScreenAndBroadcastsUpdateItsLevel() {
        // Connecting power must start ChargeActivity; the started intent is matched by its
        // component class name.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChargeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ChargeActivity activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        // Each later battery broadcast must update the open screen's percentage text.
        battery(57, true);
        assertEquals("57", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
        battery(58, true);
        assertEquals("58", ((TextView) activity.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void finishedChargeSessionLandsInTheHistory() {
        // Discharging at 30% first, so the session below begins at the 20% reported when charging
        // starts.
        battery(30, false);
        int before = new BatteryRecordDaoHelper().queryAll().size();
        battery(20, true);
        battery(80, true);
        // While still charging nothing is stored; the row appears only once charging stops, with
        // start 20 and end 80 taken from the first and last charging broadcasts.
        assertEquals(before, new BatteryRecordDaoHelper().queryAll().size());
        battery(80, false);
        List<BatteryRecord> records = new BatteryRecordDaoHelper().queryAll();
        assertEquals(before + 1, records.size());
        assertEquals(20, records.get(before).getStartPercent());
        assertEquals(80, records.get(before).getEndPercent());
        // The loss screen's adapter is expected to hold one item more than the stored records:
        // before + 1 records give before + 2 items.
        LossActivity loss = Robolectric.buildActivity(LossActivity.class).setup().get();
        RecyclerView list = loss.findViewById(R.id.recyclerView);
        assertEquals(before + 2, list.getAdapter().getItemCount());
    }
}
