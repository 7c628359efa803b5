/*
 * Drives the launch path from SplashActivity, with a local AppServer standing in as the backend
 * for each test. The server is started before each test and its URL is published through a system
 * property that DataManager reads. After each test the property is cleared and the server is
 * stopped. waitForStart polls the splash screen in real time while advancing the main looper,
 * because the launch work finishes asynchronously. One test checks the consent gate and the stored
 * user that comes back from the server; the other starts with consent already stored.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import appserver.AppServer;

/**
 * The home screen opens only after the privacy consent, and later launches go straight there;
 * the launch registers the device with the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Each test gets a new server, created in startServer and stopped in stopServer.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        // Setting the property before any activity is built sends the launch's requests to this
        // test's server.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        // Clearing the property before stopping the server keeps a later test from picking up a
        // dead URL.
        System.clearProperty(DataManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    /**
     * Polls up to 50 times. Each round sleeps 100 ms of real time and advances the main looper by
     * 100 ms, so the wait lasts about 5 s at most. It returns null if nothing was started in that
     * time.
     */
    private static Intent waitForStart(Activity from) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstLaunchWaitsForConsentThenOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A null after the full wait shows the splash screen does not move on without consent.
        assertNull(waitForStart(splash));
        assertFalse(splash.findViewById(R.id.start_btn).isEnabled());
        ((CheckBox) splash.findViewById(R.id.agreed_btn)).setChecked(true);
        splash.findViewById(R.id.start_btn).performClick();
        // The click after checking the box starts MainActivity.
        assertEquals(MainActivity.class.getName(), waitForStart(splash).getComponent().getClassName());
        assertTrue(SPHelper.getInstance().getBoolean("is_agreed_privacy_policy", false));
        // The launch fetched this device's snid and stored the user.
        UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // The stored user's snid must equal a snid the server handed out, which shows the launch
        // registered with the server and saved the reply.
        assertEquals(server.snids().values().iterator().next(), user.snid);
    }

    @Test
    public void agreedLaunchOpensHome() throws Exception {
        PhoneHarness.device();
        SPHelper.getInstance().putBoolean("is_agreed_privacy_policy", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = waitForStart(splash);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // MainActivity is built from the captured intent, so it receives whatever extras the
        // splash screen put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Five seconds of looper time let delayed startup work run before the single-instance
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(main, MainActivity.getInstance());
    }
}
