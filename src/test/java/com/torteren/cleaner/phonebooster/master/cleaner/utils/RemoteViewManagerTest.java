/*
 * Robolectric tests of the status-bar notification kept by the RemoteViewManager singleton. Each
 * test drives the singleton through a setter or its intent factory. It then reads the notification
 * back from Robolectric's shadow NotificationManager under id 100, inflates its RemoteViews, and
 * checks texts, visibility or the activity a click starts. The tests expect every setter call to
 * repost the notification, so each read sees the values set just before it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The status-bar toolbar shows the latest RAM and junk values and its buttons open their screens. */
@RunWith(RobolectricTestRunner.class)
public class RemoteViewManagerTest {
    /**
     * Robolectric's application, used as the context for the notification service, view inflation
     * and started-activity checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the latest notification Robolectric recorded under id 100 with no tag; the tests
        // expect the toolbar there.
        return shadowOf(nm).getNotification(100);
    }

    @Test
    public void toolbarShowsRamAndJunkBadgesAndIsOngoing() {
        RemoteViewManager.INSTANCE.setRamPercent(73);
        RemoteViewManager.INSTANCE.setRomSize("12M");
        Notification n = posted();
        // The ongoing flag must be set in the flags bit mask, which keeps the toolbar from being
        // cleared like a normal notification.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // apply builds a real view tree from the RemoteViews, so the texts and visibility the
        // manager set can be read; the FrameLayout only serves as parent.
        View bar = n.contentView.apply(app, new FrameLayout(app));
        // A RAM value of 73 is expected to render with a percent sign, as "73%".
        assertEquals("73%", ((TextView) bar.findViewById(R.id.ram_num)).getText().toString());
        assertEquals("12M", ((TextView) bar.findViewById(R.id.rom_num)).getText().toString());
        // "0B" counts as nothing found and hides the junk badge again.
        RemoteViewManager.INSTANCE.setRomSize("0B");
        // The notification is read again after the setter, since the earlier view tree does not
        // change when a new one is posted.
        bar = posted().contentView.apply(app, new FrameLayout(app));
        assertEquals(View.GONE, bar.findViewById(R.id.rom_num).getVisibility());
    }

    @Test
    public void noteButtonOpensTheCleanerWhenNotificationAccessIsOn() {
        // Lists a component of this package in the secure setting for enabled notification
        // listeners, so the app sees notification access as on.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        // The setter call is what gets the notification posted here, after the access state and
        // switch are stored.
        RemoteViewManager.INSTANCE.setRamPercent(50);
        // Clicking the applied view sends its PendingIntent, which Robolectric records as an
        // activity started from the application.
        posted().contentView.apply(app, new FrameLayout(app)).findViewById(R.id.vg_note).performClick();
        assertEquals(NotificationCleanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ramButtonOpensHomeInBoostMode() {
        // The shadow hands back the Intent the PendingIntent was built from, so its target and
        // extras are checked without starting anything.
        Intent boost = shadowOf(RemoteViewManager.INSTANCE.createAcceleratePendingIntent(app, true)).getSavedIntent();
        assertEquals(MainActivity.class.getName(), boost.getComponent().getClassName());
        // The mode extra must be exactly 1020; the default of 0 makes a missing extra fail.
        assertEquals(1020, boost.getIntExtra("intent_param_mode", 0));
        assertTrue(boost.getBooleanExtra("intent_param_accelerate_has_tip", false));
    }
}
