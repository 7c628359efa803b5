package com.torteren.cleaner.phonebooster.master.cleaner.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationCleanAppDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.NotificationDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.NotificationCleanApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J21: with the switch on, a notification of a chosen app is kept; the switch off keeps nothing. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private StatusBarNotification post(String pkg, String title) {
        Notification n = new Notification.Builder(app, "c").setContentTitle(title).setContentText("hello").build();
        return new StatusBarNotification(pkg, pkg, 1, null, Process.myUid(), 0, 0, n, Process.myUserHandle(), System.currentTimeMillis());
    }

    @Test
    public void chosenAppsNotificationIsKeptOnlyWhileSwitchedOn() throws Exception {
        new NotificationCleanAppDaoHelper(app).insert(new NotificationCleanApp("com.example.chat", "Chat"));
        NotificationMonitorService service = Robolectric.setupService(NotificationMonitorService.class);
        NotificationDaoHelper notes = new NotificationDaoHelper();
        long before = notes.queryAllCount();

        service.onNotificationPosted(post("com.example.chat", "off"));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(before, notes.queryAllCount());

        SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
        service.onNotificationPosted(post("com.example.chat", "kept"));
        service.onNotificationPosted(post("com.example.other", "not chosen"));
        for (int i = 0; i < 50 && notes.queryAllCount() == before; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        Thread.sleep(300);
        assertEquals(before + 1, notes.queryAllCount());

        notes.clearAllNote();
        for (int i = 0; i < 50 && notes.queryAllCount() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, notes.queryAllCount());
    }
}
