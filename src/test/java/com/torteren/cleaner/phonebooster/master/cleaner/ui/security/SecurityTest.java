/*
 * Robolectric test of the safety scan. It fakes a battery broadcast and an installed package, runs
 * the scan screen with RxJava's io scheduler made synchronous, and reads the result list's items
 * by type. It then ignores the risk item, checks the all-clear view and opens the ignore list. The
 * @After method resets the RxJava hooks so the synchronous scheduler does not carry into other
 * tests.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrivik.android.base.coustom.view.recycler.ArrayRecyclerAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The safety scan flags an app installed outside the store, says how many; ignored, it moves to the ignore list. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    /**
     * The Robolectric application, which the test uses for broadcasts and for the shadow package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private static List<Security> items(RecyclerView list) {
        // Assumes the list's adapter is an ArrayRecyclerAdapter; any other adapter throws
        // ClassCastException here.
        return ((ArrayRecyclerAdapter<Security, ?>) list.getAdapter()).getData();
    }

    /**
     * Returns the first item whose type matches, or null if none does.
     */
    private static Security ofType(List<Security> items, int type) {
        for (Security item : items) {
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void sideloadedAppIsARiskUntilIgnored() {
        // With trampoline in place of io, work subscribed on io runs on the calling thread, so
        // looper idles are enough to finish the scan.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // The phone: its battery state, and an app installed from outside the store.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Only the package name is set on both the package and its application info; no installer
        // is recorded for it.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.side.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.side.app";
        shadowOf(app.getPackageManager()).installPackage(info);
        // The broadcast is queued until the looper idle on the next line delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.side.app")));
        shadowOf(Looper.getMainLooper()).idle();

        SecurityActivity security = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        // Moves the looper clock 15 s forward so the scan's delayed steps complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Security risk = ofType(items(security.findViewById(R.id.recyclerview)), 9);
        assertTrue(risk.getList().stream().anyMatch(a -> "com.side.app".equals(a.getPackageName())));
        RecyclerView list = security.findViewById(R.id.recyclerview);
        String title = ((TextView) list.findViewHolderForAdapterPosition(items(list).indexOf(risk)).itemView
                .findViewById(R.id.tv_title)).getText().toString();
        // The title must contain the number of flagged apps; the title itself is the failure
        // message.
        assertTrue(title, title.contains(String.valueOf(risk.getList().size())));
        // The header is read from the type-5 item's content view, and its start drawable must come
        // from icon_dangerous.
        TextView header = list.findViewHolderForAdapterPosition(items(list).indexOf(ofType(items(list), 5))).itemView
                .findViewById(R.id.tv_content);
        assertEquals("Risks found", header.getText().toString());
        assertEquals(R.drawable.icon_dangerous, shadowOf(header.getCompoundDrawablesRelative()[0]).getCreatedFromResId());

        // After ignoring the risk and idling 2 s, the all-clear view is expected to be visible.
        security.onIgnore(risk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, security.findViewById(R.id.sc_security_ok).getVisibility());
        security.findViewById(R.id.tv_ignore_list2).performClick();
        Intent open = shadowOf(security).getNextStartedActivity();
        assertEquals(SecurityIgnoreListActivity.class.getName(), open.getComponent().getClassName());
        SecurityIgnoreListActivity ignored = Robolectric.buildActivity(SecurityIgnoreListActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The ignore list's first entry is the ignored risk, which has type 9.
        assertEquals(9, items(ignored.findViewById(R.id.emptyRecyclerView)).get(0).getType());
    }
}
