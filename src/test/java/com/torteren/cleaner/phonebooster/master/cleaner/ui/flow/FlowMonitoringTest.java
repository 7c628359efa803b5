package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.FlowMonitoringUtilKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * J11: the daily and monthly rankings query from midnight today and from the 1st of the month.
 * (Robolectric has no NetworkStatsManager, so the per-app query itself cannot run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class FlowMonitoringTest {

    @Test
    public void dayAndMonthWindowsStartAtMidnight() {
        long now = System.currentTimeMillis();
        long day = FlowMonitoringUtilKt.getDayStartMillis();
        long month = FlowMonitoringUtilKt.getMonthStartMillis();
        assertTrue(day <= now && now - day < TimeUnit.DAYS.toMillis(1));
        assertTrue(month <= day);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(month);
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
    }
}
