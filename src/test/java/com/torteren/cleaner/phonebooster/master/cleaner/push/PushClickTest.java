/*
 * Checks the push path under Robolectric. The FCM service sends a new token to a local AppServer,
 * and an incoming data message becomes a notification only while notifications are enabled.
 * Tapping through PushNotificationClickReceiver starts the activity its redirect fields name. The
 * tap method feeds the receiver directly and reads the next started activity from the application
 * shadow, so each call consumes one started intent or returns null when nothing was started.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import appserver.AppServer;

/** The push token reaches the server; a push is shown (when the user allows notifications) and its tap opens its target: a home page, a web page, or nothing without a redirect. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {
    /**
     * The shared Application that Robolectric sets up for the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers the tap as the notification's broadcast carries it and returns what it opened. */
    private Intent tap(String type, String page, String url) {
        // The three extras are the redirect type, page and url that the notification's broadcast
        // is expected to carry.
        Intent click = new Intent(app, PushNotificationClickReceiver.class)
                .putExtra("extra_redirect_type", type)
                .putExtra("extra_redirect_page", page)
                .putExtra("extra_redirect_url", url);
        new PushNotificationClickReceiver().onReceive(app, click);
        // getNextStartedActivity removes the intent it returns, so consecutive taps do not see
        // each other's results.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapOpensTheRedirectTarget() {
        // Type 1 goes to MainActivity and passes the page on as extra_jump_page.
        Intent home = tap("1", "junkfile", null);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("junkfile", home.getStringExtra("extra_jump_page"));

        // Type 2 goes to BrowserWebActivity and passes the url on under extrs_url.
        Intent web = tap("2", null, "https://example.org/news");
        assertEquals(BrowserWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/news", web.getStringExtra("extrs_url"));

        // An empty type and type 0 start nothing, so the tap returns null.
        assertNull(tap("", "junkfile", null));
        assertNull(tap("0", "junkfile", null));
    }

    @Test
    public void newTokenReachesTheServer() throws Exception {
        AppServer server = new AppServer();
        // The server belongs to this test alone, so the finally block clears the property and
        // stops the server even if an assertion fails.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
        try {
            UserModel user = new UserModel();
            user.snid = "snid-1";
            // A user with snid-1 is stored under user_bean_key before onNewToken, because the
            // token upload is expected to need it.
            SPHelper.getInstance().putObject("user_bean_key", user);
            Robolectric.setupService(FCMService.class).onNewToken("fcm-token-1");
            // The upload is asynchronous, so the test polls up to 100 times at 100 ms.
            for (int i = 0; i < 100 && server.pushTokens().isEmpty(); i++) {
                Thread.sleep(100);
            }
            // Takes the data field of the first recorded upload and decrypts it with the stored
            // AES key, the same envelope scheme ServerSyncTest checks. The plain text must contain
            // the new token.
            String data = server.pushTokens().values().iterator().next().get("data").getAsString();
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SPHelper.getInstance()
                    .getString("random_password_key", "").getBytes(StandardCharsets.UTF_8), "AES"));
            assertTrue(new String(aes.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8).contains("fcm-token-1"));
        } finally {
            System.clearProperty(DataManager.SERVER_URL_PROPERTY);
            server.stop();
        }
    }

    @Test
    public void pushIsShownAndItsTapOpensItsPage() throws Exception {
        // A data-only message with title, content, and redirect type 1 pointing at the junkfile
        // page.
        RemoteMessage push = new RemoteMessage.Builder("app@fcm").addData("title", "Junk found").addData("content", "Clean now")
                .addData("redirect_type", "1").addData("redirect_page", "junkfile").build();
        FCMService service = Robolectric.setupService(FCMService.class);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled, the service must post nothing.
        shadowOf(nm).setNotificationsEnabled(false);
        service.onMessageReceived(push);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        shadowOf(nm).setNotificationsEnabled(true);
        service.onMessageReceived(push);
        // The service is expected to post pushes under id 1000000.
        Notification shown = shadowOf(nm).getNotification(1000000);
        assertEquals("Junk found", shadowOf(shown).getContentTitle());
        // Sending the content intent queues the click broadcast, and idling the main looper
        // delivers it so the receiver starts MainActivity.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("junkfile", home.getStringExtra("extra_jump_page"));
    }
}
