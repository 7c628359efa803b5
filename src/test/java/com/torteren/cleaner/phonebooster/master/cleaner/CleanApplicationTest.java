/*
 * Checks that Robolectric starts CleanApplication as the BaseApp singleton and that BaseApp's
 * main-thread helpers run work at the right time. On the test's main thread, runOnUiThread runs
 * its task at once. A task given to post waits for the looper to idle, and a task given to
 * postDelayed waits until the looper's clock passes its delay.
 */
package com.torteren.cleaner.phonebooster.master.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.pelrivik.android.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CleanApplicationTest {

    @Test
    public void applicationComesUpAndRunsMainThreadWork() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CleanApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApp.getInstance());
        // getContext returns the application itself.
        assertSame(BaseApp.getInstance(), BaseApp.getInstance().getContext());

        List<String> ran = new ArrayList<>();
        BaseApp.runOnUiThread(() -> ran.add("now"));
        BaseApp.post(() -> ran.add("posted"));
        BaseApp.postDelayed(() -> ran.add("later"), 1000);
        // The test runs on the main looper's thread, so runOnUiThread runs its task inline while
        // the other two are queued.
        assertEquals(Arrays.asList("now"), ran);
        // idle runs only work that is due; the task delayed by 1000 ms stays queued.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("now", "posted"), ran);
        // Moving the clock forward by exactly the delay makes the last task due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("now", "posted", "later"), ran);
    }
}
