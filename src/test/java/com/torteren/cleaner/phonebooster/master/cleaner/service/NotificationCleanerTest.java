/*
 * Covers the notification cleaner from two sides. The listener service stores a posted
 * notification only while the clean switch preference is on and the posting package is in the
 * chosen-apps table. The settings screen's checkbox shows a confirm dialog before it turns the
 * switch off. Storage is checked through NotificationDaoHelper's row count, polled with sleeps and
 * main-looper idles, because the count is expected to change only after queued work runs.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage.NotificationCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** With the switch on, a notification of a chosen app is kept; the switch off keeps nothing; turning it off asks first. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a StatusBarNotification for the given package with this process's uid and user; only
     * the package and title differ between calls.
     */
    private StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("hello").build();
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void chosenAppsNotificationIsKeptOnlyWhileSwitchedOn() throws Exception {
        // Only com.example.chat is chosen, and the Application is passed as the helper's argument.
        new NotificationCleanAppDaoHelper(app).insert(new NotificationCleanApp("com.example.chat", "Chat"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        NotificationDaoHelper notes = new NotificationDaoHelper();
        // The count before posting is the baseline, so rows left by other work do not skew the
        // checks.
        long before = notes.queryAllCount();

        // With the switch not yet set, the post must add nothing. A fixed 300 ms wait and one idle
        // give any queued work a chance to run before the count is compared.
        service.onNotificationPosted(post("com.example.chat", "off"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(before, notes.queryAllCount());

        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        service.onNotificationPosted(post("com.example.chat", "kept"));
        // Of the two posts only the chosen package's is expected to be stored, so the count rises
        // by exactly one.
        service.onNotificationPosted(post("com.example.other", "not chosen"));
        for (int i = 0; i < 50 && notes.queryAllCount() == before; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // The extra 300 ms after the count first changes lets a wrongly stored second row show up
        // before the assertion.
        Thread.sleep(300);
        assertEquals(before + 1, notes.queryAllCount());

        // The clear is followed by polling for up to about 5 seconds rather than an immediate
        // check.
        notes.clearAllNote();
        for (int i = 0; i < 50 && notes.queryAllCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, notes.queryAllCount());
    }

    @Test
    public void touchOnTheSwitchAsksBeforeTurningTheCleanerOff() {
        // setup runs the activity through create, start and resume, so its views are laid out for
        // the touch below.
        NotificationCleanActivity screen = Robolectric.buildActivity(NotificationCleanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox tick = screen.findViewById(R.id.cb_notification);
        // The touch goes to the checkbox's centre in window coordinates and passes through the
        // decor view's dispatch, as a real tap would, instead of calling performClick.
        int[] at = new int[2];
        tick.getLocationInWindow(at);
        float x = at[0] + tick.getWidth() / 2f, y = at[1] + tick.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // An ACTION_UP 50 ms after the down, at the same point, completes the tap.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog must show the close-notice string, and the box must stay ticked until the
        // dialog's button is pressed.
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content);
        assertEquals(screen.getString(R.string.Notificationbarcleanup_CloseNotice), asked.getText().toString());
        assertTrue(tick.isChecked());
        // Pressing face_btn is expected to confirm: the box unticks and the stored switch becomes
        // false. The switch is read with a true default, so a missing key would fail the
        // assertion.
        ShadowDialog.getLatestDialog().findViewById(R.id.face_btn).performClick();
        assertFalse(tick.isChecked());
        assertFalse(SPHelper.getInstance().getBoolean("notification_clean_switch_on", true));
    }
}
