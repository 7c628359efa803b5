/*
 * Checks that an event sent through UpEventUtil is held by IGGAgent until flushEvents is called:
 * 300 ms later no report at the local server names it, and one does within about 5 s of the flush.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import appserver.AppServer;
import com.google.gson.JsonObject;

import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * True when any report received so far has an events member whose JSON text contains the given
     * string.
     */
    private static boolean postedWith(AppServer server, String text) {
        for (JsonObject report : server.reports()) {
            if (report.has("events") && report.get("events").toString().contains(text)) return true;
        }
        return false;
    }

    @Test
    public void aScreenEventWaitsInTheQueueAndIsPostedOnFlush() throws Exception {
        AppServer server = new AppServer();
        IGGAgent.getInstance().init(RuntimeEnvironment.getApplication(), server.url(), "en", "test", 1, "key", "game");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        UpEventUtil.sendEvent("Home_JunkFiles_Click", screen);
        // Gives a post that happened too early time to arrive, so the next assertion can catch it.
        Thread.sleep(300);
        assertFalse(postedWith(server, "Home_JunkFiles_Click"));

        IGGAgent.getInstance().flushEvents();
        for (int i = 0; i < 100 && !postedWith(server, "Home_JunkFiles_Click"); i++) Thread.sleep(50);
        assertTrue(postedWith(server, "Home_JunkFiles_Click"));
        server.stop();
    }
}
