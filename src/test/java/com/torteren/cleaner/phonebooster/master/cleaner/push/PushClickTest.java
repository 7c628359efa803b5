package com.torteren.cleaner.phonebooster.master.cleaner.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J28: a tap on a push notification opens its target: a home page, a web page, or nothing without a redirect. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the tap as the notification's broadcast carries it and returns what it opened. */
    private Intent tap(String type, String page, String url) {
        Intent click = new Intent(app, PushNotificationClickReceiver.class)
                .putExtra("extra_redirect_type", type)
                .putExtra("extra_redirect_page", page)
                .putExtra("extra_redirect_url", url);
        new PushNotificationClickReceiver().onReceive(app, click);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheRedirectTarget() {
        Intent home = tap("1", "junkfile", null);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("junkfile", home.getStringExtra("extra_jump_page"));

        Intent web = tap("2", null, "https://example.org/news");
        assertEquals(BrowserWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("extrs_url"));

        assertNull(tap("", "junkfile", null));
        assertNull(tap("0", "junkfile", null));
    }
}
