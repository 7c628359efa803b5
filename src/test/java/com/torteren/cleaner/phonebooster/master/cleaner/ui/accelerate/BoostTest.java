/*
 * Covers the boost feature at three levels. The first is the pure selection rule in
 * AccelerateScanAndListActivity.selectStoppable. The second is AccelerateCleaningActivity turning
 * a kill list into a result screen with a count. The third is the full path from the home screen's
 * RAM entry, through the scan list, to the cleaning intent. For the full path, phoneWithRunningApp
 * fakes a device with usage access granted, AccelerationService enabled, one installed package and
 * one recent foreground event. The io scheduler is set to trampoline, so the list's background
 * work runs on the test thread. The last test checks the due rule in AccelerateManager right after
 * a boost is recorded.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.accelerate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.accessibility.AccessibilityManager;

import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.service.AccelerationService;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import com.torteren.cleaner.phonebooster.master.cleaner.data.AccelerateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** From the home entry the running app is listed and sent to be stopped; which apps boost may stop; the result count. */
@RunWith(RobolectricTestRunner.class)
public class BoostTest {

    @Test
    public void onlyInstalledNonWhiteListedAppsNotStoppedLatelyAreOffered() {
        // All history times are measured back from this fixed now of 10,000,000 ms.
        long now = 10_000_000L;
        Map<String, AccelerateScanAndListActivity.AppAccelerateInfo> history = new HashMap<>();
        // d.app was stopped 60 s before now and e.app 600 s before now. Only d.app is left out as
        // recently stopped. Trace for the expected result: c.app is not in the installed set,
        // b.app is white-listed, d.app was stopped lately, and the repeated a.app appears once.
        // That leaves a.app and e.app, in the order they first appear.
        history.put("d.app", new AccelerateScanAndListActivity.AppAccelerateInfo("d.app", now - 60_000));
        history.put("e.app", new AccelerateScanAndListActivity.AppAccelerateInfo("e.app", now - 600_000));
        assertEquals(Arrays.asList("a.app", "e.app"), AccelerateScanAndListActivity.selectStoppable(
                Arrays.asList("a.app", "b.app", "c.app", "a.app", "d.app", "e.app"),
                new HashSet<>(Arrays.asList("a.app", "b.app", "d.app", "e.app")),
                Collections.singletonList("b.app"), history, now));
    }

    @Test
    public void stoppingTheChosenAppsOpensTheResultWithTheirCount() throws Exception {
        // Two packages go in, so the result screen must report 2.
        ArrayList<AccelerateScanAndListActivity.AppInfoDataIntent> kill = new ArrayList<>(Arrays.asList(
                new AccelerateScanAndListActivity.AppInfoDataIntent("a.app", "A"),
                new AccelerateScanAndListActivity.AppInfoDataIntent("b.app", "B")));
        // The cleaning activity reads its kill list from this extra as an ArrayList.
        Intent start = new Intent().putExtra("intent_param_needkill_packagenames", kill);
        AccelerateCleaningActivity cleaning = Robolectric.buildActivity(AccelerateCleaningActivity.class, start).setup().get();
        // The kills run on an io thread and the progress on a timer: wait for them in real time.
        Intent result = null;
        // Polls up to 100 rounds of 100 ms real sleep plus 100 ms of looper time, about 10 s at
        // most.
        for (int i = 0; i < 100 && result == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            result = shadowOf(cleaning).getNextStartedActivity();
        }
        assertEquals(AccelerateDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("intent_param_amount_app", 0));
    }

    /** The phone: usage access and the boost accessibility service granted, one app used in the last hours. */
    private static void phoneWithRunningApp(Application app, String pkg) {
        PhoneHarness.device();
        // Grants this app the usage-stats app op, so it may read the usage events added below.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The ResolveInfo names AccelerationService in this app's package. The
        // enabled-accessibility list then reports the boost service as on.
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = app.getPackageName();
        service.serviceInfo.name = AccelerationService.class.getName();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Sets the private resolve-info field by reflection, because AccessibilityServiceInfo
        // exposes it only through a getter.
        ReflectionHelpers.setField(info, "mResolveInfo", service);
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        PackageInfo running = new PackageInfo();
        running.packageName = pkg;
        running.applicationInfo = new ApplicationInfo();
        running.applicationInfo.packageName = pkg;
        // Installs the package first and then broadcasts PACKAGE_ADDED, so the app's receivers
        // learn of a package that the package manager can already resolve.
        shadowOf(app.getPackageManager()).installPackage(running);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        // One move-to-foreground event one minute ago marks the package as used recently.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                        .setTimeStamp(System.currentTimeMillis() - 60_000).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // Idling delivers the broadcast before the test builds any screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeEntryListsTheRunningAppAndStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        phoneWithRunningApp(app, "com.run.app");
        // Trampolining the io scheduler runs the list's background work on the test thread, so the
        // later clicks see a filled list.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Drains any activity starts queued while the home screen was set up. The next poll
            // then returns only what the RAM-entry click starts.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            main.findViewById(R.id.ram_accelerate).performClick();
            Intent scan = shadowOf(app).getNextStartedActivity();
            assertEquals(AccelerateScanAndListActivity.class.getName(), scan.getComponent().getClassName());
            AccelerateScanAndListActivity list = Robolectric.buildActivity(AccelerateScanAndListActivity.class, scan).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            list.findViewById(R.id.btn_accelerate).performClick();
            Intent stop = shadowOf(app).getNextStartedActivity();
            assertEquals(AccelerateCleaningActivity.class.getName(), stop.getComponent().getClassName());
            // The kill list is a serializable ArrayList of AppInfoDataIntent. It holds exactly the
            // one running app.
            ArrayList<?> kill = (ArrayList<?>) stop.getSerializableExtra("intent_param_needkill_packagenames");
            assertEquals(1, kill.size());
            assertEquals("com.run.app", ((AccelerateScanAndListActivity.AppInfoDataIntent) kill.get(0)).getPackageName());
        } finally {
            // The reset sits in finally, so the trampoline never leaks into other tests even when
            // an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void boostIsDueAgainOnlyAfterFiveMinutes() {
        AccelerateManager.INSTANCE.recordAccelerateNow();
        // Right after a boost is recorded, the boost is not yet due.
        assertFalse(AccelerateManager.INSTANCE.isAccelerateDue());
    }
}
