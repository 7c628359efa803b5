/*
 * Fires AlarmReceiver actions directly and checks, through the alarm manager shadow, that each one
 * schedules its next alarm for the same action after a fixed delay. The delay is measured from
 * just before onReceive, with a one-second tolerance for the time spent inside the call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.TimeUnit;

/** Each alarm the receiver handles re-arms itself at its own interval. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One shadow of the application's alarm service, shared by every call in a test.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Fires the action and returns how far ahead the next alarm of that action was set. */
    private long rearmDelay(String action) {
        // Read before onReceive, so the measured delay includes the call's own time and stays
        // within the tolerance.
        long before = System.currentTimeMillis();
        new AlarmReceiver().onReceive(app, new Intent(action));
        // getNextScheduledAlarm removes the alarm it returns, so the next rearmDelay call sees its
        // own action's alarm and not this one.
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // The alarm's saved intent must carry the same action that was fired.
        assertEquals(action, shadowOf(next.operation).getSavedIntent().getAction());
        // For an hourly re-arm this gives about 3,600,000 ms.
        return next.getTriggerAtMs() - before;
    }

    private static void assertAbout(long expected, long actual) {
        // Accepts a delta of up to 1,000 ms either way.
        assertEquals(expected, actual, 1_000);
    }

    @Test
    public void alarmsRearmAtTheirIntervals() {
        // The five actions run in sequence against the same shadow, and each rearmDelay pops its
        // own alarm first.
        assertAbout(TimeUnit.HOURS.toMillis(1), rearmDelay("heartbeat"));
        assertAbout(TimeUnit.MINUTES.toMillis(20), rearmDelay("auto_junk_file"));
        assertAbout(TimeUnit.MINUTES.toMillis(20), rearmDelay("auto_safe"));
        assertAbout(TimeUnit.MINUTES.toMillis(15), rearmDelay("battery_timing"));
        assertAbout(TimeUnit.DAYS.toMillis(1), rearmDelay("rom_one_day_repeat"));
    }

    @Test
    public void screenOffCancelsTheRamCheck() {
        // A check that began just now is not started again; only the alarm is re-armed.
        SPHelper.getInstance().putLong("bg_begin_clean_trash_time", System.currentTimeMillis());
        // ram_rom must leave an alarm pending. peek is used so that alarm stays in place for the
        // cancel check.
        new AlarmReceiver().onReceive(app, new Intent("ram_rom"));
        assertNotNull(alarms.peekNextScheduledAlarm());
        // ram_rom_cancel removes that pending alarm, leaving none.
        new AlarmReceiver().onReceive(app, new Intent("ram_rom_cancel"));
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
