/*
 * Robolectric test of the timing screen: with the settings-write permission held, a click on its
 * start button with no time chosen must store 23 as the start hour, schedule one alarm for each of
 * the two timing actions, and close the screen.
 */
package com.belmenix.android.battery.ui.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;


/** Saving the timing screen stores the window and sets the on and off alarms through the clean provider. */
@RunWith(RobolectricTestRunner.class)
public class TimingSwitchTest {

    @Test
    public void savingTheTimingSwitchSchedulesBothAlarms() {
        // The permission is granted before the activity is created, so the screen sees it as
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_SETTINGS);
        TimingSetActivity activity = Robolectric.buildActivity(TimingSetActivity.class).setup().get();
        activity.findViewById(R.id.start_btn).performClick();
        // No hour was picked, so 23 is the start hour the screen saves by itself on the click.
        assertEquals(23, SPHelper.getInstance().getInt("battery_timing_start_hour", -1));
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        java.util.List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        boolean inner = false, recovery = false;
        // Alarms are matched by the action of each saved PendingIntent, so their order and any
        // further alarms don't affect the result.
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            inner |= "battery_timing_inner".equals(action);
            recovery |= "battery_timing_recovery".equals(action);
        }
        assertTrue(inner && recovery);
        // Saving also finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
