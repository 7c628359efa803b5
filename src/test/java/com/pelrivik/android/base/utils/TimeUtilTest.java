/*
 * Checks TimeUtil's day keys and the round trips of its time formatting.
 */
package com.pelrivik.android.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void dayKeysAndTimesReadBack() {
        assertTrue(TimeUtil.getToday().matches("\\d{4}-\\d{2}-\\d{2}"));
        // formatDate takes seconds, hence the division by 1000.
        assertEquals(TimeUtil.getToday(), TimeUtil.formatDate(System.currentTimeMillis() / 1000));
        long t = 1_700_000_000_000L;
        // The round trip keeps whole minutes only, so the result is t rounded down to a minute; an
        // empty string parses to 0.
        assertEquals(t - t % 60_000, TimeUtil.parseTime(TimeUtil.formatTime(t)));
        assertEquals(0, TimeUtil.parseTime(""));
        // Two days plus 5 ms counts as 2 whole days.
        assertEquals(2, TimeUtil.daysBetween(t, t + 2 * 86_400_000L + 5));
    }
}
