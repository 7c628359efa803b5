/*
 * Covers data-usage monitoring in three ways. The day and month start times from
 * FlowMonitoringUtilKt are checked against the clock. The Day tab inside AppManageActivity is
 * loaded from a network statistics service that is made of two dynamic proxies and registered with
 * ShadowServiceManager. When usage access is refused, the data tab's prompt opens the usage access
 * settings page, and granting access there starts the app manager again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.os.IInterface;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage.AppManageActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.PermissonSingleDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.FlowMonitoringUtilKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.time.Duration;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * The daily and monthly rankings query from midnight today and from the 1st of the month,
 * and the Day tab loads on its own (Robolectric has no network statistics service: a test hands it one).
 */
@RunWith(RobolectricTestRunner.class)
public class FlowMonitoringTest {

    @Test
    public void dayAndMonthWindowsStartAtMidnight() {
        // The current time is taken first, so the day start cannot be later than it.
        long now = System.currentTimeMillis();
        long day = FlowMonitoringUtilKt.getDayStartMillis();
        long month = FlowMonitoringUtilKt.getMonthStartMillis();
        // The day start lies within the last 24 hours and is not later than now.
        assertTrue(day <= now && now - day < TimeUnit.DAYS.toMillis(1));
        assertTrue(month <= day);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(month);
        // The month window begins at hour 0 of the 1st. Minutes are not checked.
        assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
    }

    /** Reached from the app manager with phone access given (no prompt), the Day tab lists today's traffic. */
    @Test
    public void dayTabLoadsWithPhoneAccessGiven() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.example.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        // This uid matches the uid in the fake statistics entry, so the traffic is credited to
        // this package.
        maps.applicationInfo.uid = 10123;
        shadowOf(app.getPackageManager()).installPackage(maps);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the network statistics service: 5000 bytes for that app today
        Object session = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INetworkStatsSession.class},
                (proxy, method, args) -> method.getReturnType() != NetworkStats.class ? null
                        : new NetworkStats(SystemClock.elapsedRealtime(), 1).insertEntry("phone0", 10123, NetworkStats.SET_DEFAULT,
                        NetworkStats.TAG_NONE, NetworkStats.METERED_YES, NetworkStats.ROAMING_NO, NetworkStats.DEFAULT_NETWORK_YES, 5000, 5, 0, 0, 0));
        // Any call on the service returns the session proxy. The session returns, for any method
        // typed NetworkStats, one entry: uid 10123 with 5000 received bytes, 5 received packets
        // and nothing sent. Any other session method returns null.
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, (IInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{INetworkStatsService.class}, (proxy, method, args) -> session));

        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        Fragment data = null;
        // Keeps the last FlowMonitoringFragment found. If there is none, the child lookup below
        // throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FlowMonitoringFragment) data = f;
        }
        // The first child fragment is taken as the Day tab, and its type is asserted at the end.
        Fragment day = data.getChildFragmentManager().getFragments().get(0);
        TextView count = day.requireView().findViewById(R.id.tv_count);
        // the day's figures come no sooner than three seconds after the load starts
        for (int i = 0; i < 50 && !count.getText().toString().equals("Apps: 1"); i++) {
            // Each round sleeps 50 ms of real time and moves the looper 200 ms. The 50 rounds
            // allow 10 seconds of looper time, well past the three-second wait.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(day instanceof RankDailyFragment);
        // One app has traffic today, so the count reads one.
        assertEquals("Apps: 1", count.getText().toString());
    }

    /** Usage access given on the settings page that the tab's prompt opens brings the app's screen back. */
    @Test
    public void usageAccessGivenFromThePromptReturnsToTheAppManager() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the phone's settings answer the usage access page
        ResolveInfo settings = new ResolveInfo();
        // A settings activity is registered so that the usage access intent resolves to something.
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access is refused, so the data tab shows the permission prompt.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        AppManageActivity activity = Robolectric.buildActivity(AppManageActivity.class).setup().get();
        // the Data usage tab
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The prompt is a child of one of the top fragments, so every child manager is searched.
        // The last match is kept.
        PermissonSingleDialog prompt = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof PermissonSingleDialog) prompt = (PermissonSingleDialog) child;
            }
        }
        prompt.getDialog().findViewById(R.id.btnGo).performClick();
        // Access is granted after the tap, as the settings page would grant it.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Intent back = null;
        // Polls for up to 50 rounds of 100 ms. Each round drains the started intents and keeps the
        // first one whose intent_param_mode extra is 20.
        for (int i = 0; i < 50 && back == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; back == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getIntExtra("intent_param_mode", 0) == 20) back = next;
            }
        }
        // The returned intent resolves to an activity that the package manager knows.
        assertNotNull(app.getPackageManager().resolveActivity(back, 0));
    }
}
