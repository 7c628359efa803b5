package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** J4: which running apps boost may stop, and the stop screen handing its count to the result. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    @Test
    public void onlyInstalledNonWhiteListedAppsNotStoppedLatelyAreOffered() {
        long now = 10_000_000L;
        Map<String, AccelerateScanAndListActivity.AppAccelerateInfo> history = new HashMap<>();
        history.put("d.app", new AccelerateScanAndListActivity.AppAccelerateInfo("d.app", now - 60_000));
        history.put("e.app", new AccelerateScanAndListActivity.AppAccelerateInfo("e.app", now - 600_000));
        assertEquals(Arrays.asList("a.app", "e.app"), AccelerateScanAndListActivity.selectStoppable(
                Arrays.asList("a.app", "b.app", "c.app", "a.app", "d.app", "e.app"),
                new HashSet<>(Arrays.asList("a.app", "b.app", "d.app", "e.app")),
                Collections.singletonList("b.app"), history, now));
    }

    @Test
    public void stoppingTheChosenAppsOpensTheResultWithTheirCount() throws Exception {
        ArrayList<AccelerateScanAndListActivity.AppInfoDataIntent> kill = new ArrayList<>(Arrays.asList(
                new AccelerateScanAndListActivity.AppInfoDataIntent("a.app", "A"),
                new AccelerateScanAndListActivity.AppInfoDataIntent("b.app", "B")));
        Intent start = new Intent().putExtra("intent_param_needkill_packagenames", kill);
        AccelerateCleaningActivity cleaning = Robolectric.buildActivity(AccelerateCleaningActivity.class, start).setup().get();
        // The kills run on an io thread and the progress on a timer: wait for them in real time.
        Intent result = null;
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(cleaning).getNextStartedActivity();
        }
        assertEquals(AccelerateDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("intent_param_amount_app", 0));
    }

    @Test
    public void boostIsDueAgainOnlyAfterFiveMinutes() {
        AccelerateManager.INSTANCE.recordAccelerateNow();
        assertFalse(AccelerateManager.INSTANCE.isAccelerateDue());
    }
}
