/*
 * Starts the home activity against a local AppServer and checks the keep-alive chain that follows.
 * The test takes the home screen's request to start KeepLiveService from the shadow application
 * and wires the watchdog bind to a real WatchDogService binder. It then creates and starts the
 * keep-alive service by hand. It expects one receiver for "auto_safe", a pending job with id 2,
 * and alarms for four actions. The after-method releases what the run leaves shared: the scan
 * manager, the watchdog timer, the server URL property and the server.
 */
package com.pelrivik.android.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.service.KeepLiveService;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.HashSet;
import java.util.Set;

import appserver.AppServer;

/** The home screen starts KeepLiveService, which brings up the watchdog, its job and the alarms once. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private AppServer server;

    @After
    public void stop() {
        // The home screen's junk scan is ended, so the shared scan manager is idle for the next test.
        TrashCleanGlobalManager.getInstance().waitForScan(() -> { });
        // Runs the work that waitForScan posted to the main looper, so the scan is finished before
        // the next test.
        shadowOf(Looper.getMainLooper()).idle();
        // timerDisposable is static, so a timer still running would keep ticking into the next
        // test.
        if (WatchDogService.timerDisposable != null) {
            WatchDogService.timerDisposable.dispose();
        }
        System.clearProperty(DataManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    @Test
    public void homeStartsKeepAliveWatchdogAndAlarms() throws Exception {
        server = new AppServer();
        // Set before the activity starts, so the app's parts read this server's address.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
        // Registers storage stats for the external and data directories before the home screen
        // reads them.
        PhoneHarness.device();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the work the home screen posted, which includes its request to start
        // KeepLiveService.
        shadowOf(Looper.getMainLooper()).idle();
        Intent keepAlive = shadowOf(app).getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), keepAlive.getComponent().getClassName());

        // The system answers the watchdog bind with the watchdog's own messenger.
        Intent watch = new Intent(app, WatchDogService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(watch.getComponent(),
                Robolectric.buildService(WatchDogService.class, watch).create().get().onBind(watch));
        // The service is built from the same intent the activity sent; startCommand(0, 1) passes
        // flags 0 and start id 1.
        KeepLiveService keep = Robolectric.buildService(KeepLiveService.class, keepAlive).create().startCommand(0, 1).get();
        // Lets the work posted during onStartCommand run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Requires exactly one registration, so a second start or a duplicate registration would
        // make the count 2.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent("auto_safe")).size());
        assertNotNull(((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(2));
        Set<String> armed = new HashSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm
                : shadowOf((AlarmManager) keep.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm is known by the action of its PendingIntent's saved intent, so alarms
            // with the same action count once in the set.
            armed.add(shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        // containsAll allows extra alarms; the set's text serves as the failure message.
        assertTrue(armed.toString(), armed.containsAll(java.util.Arrays.asList("auto_junk_file", "auto_safe", "heartbeat", "update")));
    }
}
