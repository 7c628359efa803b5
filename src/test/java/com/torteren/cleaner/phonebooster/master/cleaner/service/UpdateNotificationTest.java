/*
 * Checks the update alarm against a local AppServer. Publishing version 9.0 and firing the update
 * action must post notification id 1000001 and set show_update_tip. Delivering that notification's
 * saved intent to UpdateNotificationClickReceiver must then start MainActivity with
 * extra_check_upgrade set to true. Each test gets its own server and property, which are cleared
 * and stopped afterwards.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.VersionModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

/** The hourly update alarm finds the newer version the server publishes and posts a notification that opens home. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created per test in startServer and stopped in stopServer.
     */
    private AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer();
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(DataManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void newerVersionPostsNotificationWhoseTapOpensHome() throws Exception {
        // 9.0 is published as a version expected to be newer than the installed one, with no
        // forced update.
        server.publishVersion("9.0", "faster scan", VersionModel.UPDATE_TYPE_APP, VersionModel.FORCE_TYPE_NONE);
        new AlarmReceiver().onReceive(app, new Intent("update"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = null;
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the main looper so results
        // posted to it are handled.
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getNotification(1000001);
        }
        assertNotNull(shown);
        // The show_update_tip flag is expected to be set together with the notification.
        assertTrue(SPHelper.getInstance().getBoolean("show_update_tip", false));

        // The system hands the tap to the notification's receiver.
        new UpdateNotificationClickReceiver().onReceive(app, shadowOf(shown.contentIntent).getSavedIntent());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // extra_check_upgrade is read with a false default, so it must be present and true.
        assertTrue(home.getBooleanExtra("extra_check_upgrade", false));
    }
}
