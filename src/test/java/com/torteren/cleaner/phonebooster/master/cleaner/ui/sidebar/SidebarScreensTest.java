/*
 * Robolectric tests for the screens reached from the sidebar. Each test builds its screen with the
 * intent the sidebar would use, taps its views, and checks the saved preferences, the next started
 * activity or the request a local AppServer received. Tests that call the server point DataManager
 * at it through a system property and clear that property and stop the server in finally, so the
 * setting does not leak into other tests. Host is a minimal activity for the sidebar fragment, and
 * findWebView finds the browser screen's web view.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.pelrivik.android.base.BackHandledInterface;
import com.pelrivik.android.base.RxBaseFragment;
import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.NavigationViewFragment;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import appserver.AppServer;

/** The sidebar's screens, each opened with the intent the sidebar builds. */
@RunWith(RobolectricTestRunner.class)
public class SidebarScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The auto safe check switch shows the saved value and writes the user's choice; the third time option stores a window the alarm knows. */
    @Test
    public void autoSafeSwitchReadsAndWritesOneValue() {
        // The value is preset to false so the unchecked box can only come from the saved setting.
        SPHelper.getInstance().putBoolean("auto_safe", false);
        Activity activity = Robolectric.buildActivity(AutoSafeActivity.class).setup().get();
        CompoundButton box = activity.findViewById(R.id.cb_set);
        assertFalse(box.isChecked());
        // A click toggles the box, and the new value is expected in the preferences right away.
        box.performClick();
        assertTrue(SPHelper.getInstance().getBoolean("auto_safe", false));
        activity.findViewById(R.id.timing).performClick();
        idle();
        // The third option stores the window "20:00-23:00".
        ShadowDialog.getLatestDialog().findViewById(R.id.time3).performClick();
        assertEquals("20:00-23:00", SPHelper.getInstance().getString("auto_safe_time", ""));
    }

    /** The time dialog, open when its screen is recreated, stops nothing; the new screen's dialog stores the choice. */
    @Test
    public void autoSafeTimeDialogOutlivesRecreation() {
        ActivityController<AutoSafeActivity> controller = Robolectric.buildActivity(AutoSafeActivity.class).setup();
        controller.get().findViewById(R.id.timing).performClick();
        idle();
        // recreate destroys the screen and builds a new one; controller.get() now returns the new
        // instance.
        controller.recreate();
        idle();
        // the restored copy, which lost its callback, is closed
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.get().findViewById(R.id.timing).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.time2).performClick();
        // The new screen's dialog works, and its second option stores "19:00-22:00".
        assertEquals("19:00-22:00", SPHelper.getInstance().getString("auto_safe_time", ""));
    }

    /** With storage granted, the auto junk switch turns the scheduled clean on. */
    @Test
    public void autoJunkSwitchReadsAndWritesOneValue() {
        // Storage permission is granted before the screen is built, so the switch is not held back
        // by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPHelper.getInstance().putBoolean("auto_junk_file", false);
        Activity activity = Robolectric.buildActivity(AutoJunkFileActivity.class).setup().visible().get();
        idle();
        CompoundButton box = activity.findViewById(R.id.cb_set);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(SPHelper.getInstance().getBoolean("auto_junk_file", false));
    }

    /** On a Huawei phone the auto-start screen opens the Huawei guide, and the user's "opened" lets auto clean in. */
    @Test
    public void autoStartGuideThenConfirmOpensAutoClean() {
        // The brand string chosen here decides which guide screen the auto-start button opens.
        ShadowBuild.setBrand("HUAWEI");
        Intent intent = new Intent(app, AutoStartActivity.class).putExtra("is_auto_clean", true);
        org.robolectric.android.controller.ActivityController<AutoStartActivity> controller =
                Robolectric.buildActivity(AutoStartActivity.class, intent).setup();
        AutoStartActivity activity = controller.get();
        activity.findViewById(R.id.btn_start).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertTrue(guide.getComponent().getClassName().endsWith(".HWAutoStartGuideActivity"));
        // Pausing and resuming stands in for the user coming back from the guide; after the idle,
        // the first fragment holds the tv_yes button.
        controller.pause().resume();
        idle();
        ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.tv_yes).performClick();
        assertTrue(SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false));
        assertEquals(AutoJunkFileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The sidebar's feedback falls to the app's own form, which reaches the server with the user's text and ticked topics. */
    @Test
    public void feedbackReachesTheServer() throws Exception {
        // openFeedback returns false here, which the class comment reads as falling back to the
        // app's own form.
        assertFalse(IntentUtil.openFeedback(app));
        AppServer server = new AppServer();
        // The property points DataManager at the local server; the finally block clears it.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
        try {
            Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.etContent)).setText("the scan is slow");
            ((EditText) activity.findViewById(R.id.etEmailInput)).setText("user@example.com");
            ((CompoundButton) activity.findViewById(R.id.cbBoost)).setChecked(true);
            activity.findViewById(R.id.btnCommit).performClick();
            // Waits at most 100 × 50 ms of real time, with no looper idle, for the upload sent off
            // the main thread to arrive.
            for (int i = 0; i < 100 && server.feedback().isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.feedback().size());
            String body = server.feedback().get(0);
            // The body is a multipart form, and its "content" part holds a JSON object.
            assertTrue(body.contains("name=\"content\""));
            // Parsing starts at the first '{'. The reader is lenient and reads just one value, so
            // the form text after the object is left unread.
            JsonReader content = new JsonReader(new StringReader(body.substring(body.indexOf('{'))));
            content.setLenient(true);
            String data = JsonParser.parseReader(content).getAsJsonObject().get("data").getAsString();
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // AES/ECB with PKCS5 padding uses the UTF-8 bytes of the saved key; Cipher.init throws
            // if that key is not 16, 24 or 32 bytes long.
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SPHelper.getInstance()
                    .getString("random_password_key", "").getBytes(StandardCharsets.UTF_8), "AES"));
            // Only the boost box was ticked, so the decrypted data must hold a questions array
            // with exactly that one string.
            assertTrue(new String(aes.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8)
                    .contains("\"questions\":[\"" + app.getString(R.string.Sidebar_Feedback_PhoneBoost) + "\"]"));
        } finally {
            // Runs even when an assertion fails, so the server stops and later tests reach the
            // default address.
            System.clearProperty(DataManager.SERVER_URL_PROPERTY);
            server.stop();
        }
    }

    /** A feedback form with nothing typed closes on back, with no ask to discard. */
    @Test
    public void emptyFeedbackFormClosesOnBack() {
        Activity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With nothing typed, the back press must finish the screen straight away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** The sidebar's share offers the link the server gives and keeps it for later. */
    @Test
    public void shareOffersTheServersLink() throws Exception {
        AppServer server = new AppServer();
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
        try {
            // The server is set to answer with title "Cleaner", text "Try it" and the link.
            server.setShare("Cleaner", "Try it", "https://share.example/app");
            FragmentActivity host = Robolectric.buildActivity(Host.class).setup().get();
            // commitNow adds the sidebar synchronously, so its share view can be found on the next
            // line.
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new NavigationViewFragment()).commitNow();
            host.findViewById(R.id.share).performClick();
            Intent chooser = null;
            // Polls at most 100 × 50 ms, idling each time, for the chooser that the share request
            // starts.
            for (int i = 0; i < 100 && chooser == null; i++) {
                Thread.sleep(50);
                idle();
                chooser = shadowOf(host).getNextStartedActivity();
            }
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text is the server's text, a space, then its link; the link is also saved
            // under "share_url_key".
            assertEquals("Try it https://share.example/app", send.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals("https://share.example/app", SPHelper.getInstance().getString("share_url_key", ""));
        } finally {
            System.clearProperty(DataManager.SERVER_URL_PROPERTY);
            server.stop();
        }
    }

    /** The privacy page opens in the in-app browser on the trimmed address. */
    @Test
    public void privacyPageLoadsInTheBrowser() {
        // The address starts with a space, and the browser is expected to load it trimmed.
        BrowserWebActivity.startBrowser(app, "Privacy", " http://developer.example/privacy-policy.html");
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(BrowserWebActivity.class, intent).setup().get();
        idle();
        // The web view is found by walking the decor view, not by an id.
        WebView web = findWebView(activity.getWindow().getDecorView());
        assertEquals("http://developer.example/privacy-policy.html", shadowOf(web).getLastLoadedUrl());
    }

    /** A plain activity hosting the sidebar, as the home screen does. */
    public static class Host extends FragmentActivity implements BackHandledInterface {
        /**
         * Empty bodies are enough here, because the test only needs a host for
         * NavigationViewFragment.
         */
        @Override
        public void setSelectedFragment(RxBaseFragment selectedFragment) {
        }

        @Override
        public void onFragmentDestroyed() {
        }
    }

    /**
     * Depth-first search that returns the first WebView met, or null if the tree has none.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
