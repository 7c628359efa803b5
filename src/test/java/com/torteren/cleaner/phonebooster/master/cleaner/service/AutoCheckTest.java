/*
 * Drives the auto_safe and auto_junk_file alarm actions at chosen local hours by swapping the JVM
 * default time zone. It then checks that the work ran, as a notification or as deleted files, and
 * that the day-of-year marker was stored. The after hook restores the zone captured when the test
 * instance was created, so later tests see the real clock.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The 20-minute alarms run the safe check and the junk clean once a day, inside the chosen evening window. */
@RunWith(RobolectricTestRunner.class)
public class AutoCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before any test changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Puts the phone in the time zone where it is now the given hour; returns that zone's day of the year. */
    private static int clockAt(int hour) {
        // Example: wanting 21 when UTC is 15 gives offset 6; wanting 12 at UTC 20 gives
        // floorMod(-8, 24) = 16, which the next line folds to -8 so the offset stays within
        // -11..12.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
        // SimpleTimeZone takes its raw offset in milliseconds, hence hours times 3,600,000.
        TimeZone.setDefault(new SimpleTimeZone((offset > 12 ? offset - 24 : offset) * 3_600_000, "phone"));
        // Read in the new zone, since the local day can differ from the UTC day.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private void fire(String action) {
        new AlarmReceiver().onReceive(app, new Intent(action));
    }

    @Test
    public void safeCheckRunsOnceInsideItsWindow() {
        SPHelper.getInstance().putBoolean("auto_safe", true);
        SPHelper.getInstance().putString("auto_safe_time", "20:00-23:00");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At noon, outside the 20:00-23:00 window, no notification with id 103 is posted.
        clockAt(12);
        fire("auto_safe");
        assertNull(shadowOf(manager).getNotification(103));
        // At 21:00, inside the window, the notification appears and day_auto_safe records today's
        // day of the year as the once-a-day marker.
        int today = clockAt(21);
        fire("auto_safe");
        assertNotNull(shadowOf(manager).getNotification(103));
        assertEquals(today, SPHelper.getInstance().getInt("day_auto_safe", -1));
    }

    @Test
    public void junkCleanDeletesLeftoversAndAddsToTheTotals() throws Exception {
        // Storage permissions are granted so the clean is allowed to read and delete the leftover.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A folder named like a package and holding a 4096-byte file serves as the leftover under
        // the storage root.
        File leftover = new File(Constants.STORAGE_ROOT, "com.gone.app");
        leftover.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(leftover, "cache.bin"))) {
            out.write(new byte[4096]);
        }
        SPHelper.getInstance().putBoolean("auto_junk_file", true);
        int today = clockAt(19);
        fire("auto_junk_file");
        // The clean finishes off the test thread. The loop polls for up to about 10 seconds,
        // idling the main looper each time so posted work runs, until auto_junk_file_day becomes
        // nonzero.
        for (int i = 0; i < 100 && SPHelper.getInstance().getInt("auto_junk_file_day", 0) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(leftover.exists());
        assertEquals(1, SPHelper.getInstance().getInt("auto_junk_file_day", 0));
        // The size total must include at least the 4096 bytes written above.
        assertTrue(SPHelper.getInstance().getLong("auto_junk_file_size", 0) >= 4096);
        assertEquals(today, SPHelper.getInstance().getInt("day_auto_clean", -1));
    }
}
