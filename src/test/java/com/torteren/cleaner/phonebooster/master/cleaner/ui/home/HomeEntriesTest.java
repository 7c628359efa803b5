/*
 * Launches MainActivity on a Robolectric phone and taps each home and sidebar entry in turn. tap
 * records, for each entry, the screen class, the intent action, or "-" when nothing starts, with
 * "+dialog" added when a dialog shows. Screens started by class are built and torn down so that
 * their startup code runs, and leftover intents are drained so that each tap sees only its own. A
 * second test serves the battery-save black list from a local AppServer and checks that the
 * battery screen counts the listed app. RxJavaPlugins changes made for the share entry are undone
 * after each test.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.data.net.model.BatterySaveListModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.battery.BatteryScanAndListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import appserver.AppServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The home dashboard shows the storage and battery, every entry of the home screen and its sidebar opens its screen, and the home screen fetches the battery-save black list. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
    /**
     * The application whose permissions, started activities and package manager the tests change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the entry and opens the screen it starts (as the phone would); names what it reached. */
    @SuppressWarnings("unchecked")
    private String tap(MainActivity main, String idName) throws Exception {
        // Only the share entry swaps the io scheduler for trampoline, so its Rx work runs on the
        // calling thread. tearDown resets this.
        if (idName.equals("share")) {
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        }
        // The view id is looked up by its resource name, so the entries can be listed as strings.
        main.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(app).getNextStartedActivity();
        // Only explicit intents name a class to build. Each such screen is set up and torn down at
        // once, so its startup runs before the next tap.
        if (next != null && next.getComponent() != null) {
            Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                    .setup().pause().stop().destroy();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reduces a class name to its last dotted part: ".ui.battery.BatteryScanAndListActivity"
        // gives "BatteryScanAndListActivity". An implicit intent gives its action instead.
        String reached = next == null ? "-" : next.getComponent() == null ? next.getAction()
                : next.getComponent().getShortClassName().replaceAll(".*\\.", "");
        // A dialog that is still showing is noted and dismissed, so the next tap starts without
        // it.
        if (dialog != null && dialog.isShowing()) {
            reached += "+dialog";
            dialog.dismiss();
        }
        // Drains any other started intents, so the next tap reads only its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        return reached;
    }

    @After
    public void tearDown() {
        // Undoes the io scheduler swap, so later tests get the normal schedulers.
        RxJavaPlugins.reset();
    }

    @Test
    public void dashboardAndEveryEntry() throws Exception {
        PhoneHarness.device();
        // The privacy policy is stored as agreed before MainActivity starts.
        SPHelper.getInstance().putBoolean("is_agreed_privacy_policy", true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A sticky battery broadcast at level 57 of scale 100 is what the 57% reading below comes
        // from.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clears the activities started during launch, so the first tap's intent is its own.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // The figures agree: 44 of 64 GB is 68.75 %, which rounds to the 69 shown.
        assertEquals("69", ((TextView) main.findViewById(R.id.tv_rom)).getText().toString());
        assertEquals("44GB/64GB", ((TextView) main.findViewById(R.id.rom_value)).getText().toString());
        assertEquals("57", ((TextView) main.findViewById(R.id.tv_percent)).getText().toString());

        // Insertion order keeps toString in the order of the taps, which the expected string
        // relies on.
        Map<String, String> reached = new LinkedHashMap<>();
        for (String id : new String[]{"layout_ram", "layout_rom", "ic_autoStart", "garbage_cleaning", "ram_accelerate",
                "tv_software_management", "tv_battery", "tv_security", "cleaning_bar", "btn_battery", "home_title",
                "layout_auto_junk_file", "layout_safe_detection", "whiteList", "language", "funcSet", "feedback",
                "update", "facebook", "share", "about", "tv_policy", "tv_service"}) {
            reached.put(id, tap(main, id));
        }
        // Without phone access, software management reaches a permission request action rather
        // than a screen. The entries that start nothing read "-".
        assertEquals("{layout_ram=AccelerateScanAndListActivity, layout_rom=TrashListActivity, ic_autoStart=-+dialog, "
                + "garbage_cleaning=DepthCleanActivity, ram_accelerate=AccelerateScanAndListActivity, "
                + "tv_software_management=android.content.pm.action.REQUEST_PERMISSIONS, "
                + "tv_battery=BatteryScanAndListActivity, tv_security=SecurityActivity, "
                + "cleaning_bar=NotificationCleanGuideActivity, btn_battery=BatteryScanAndListActivity, home_title=-, "
                + "layout_auto_junk_file=AutoJunkFileActivity, layout_safe_detection=AutoSafeActivity, "
                + "whiteList=TrashWhiteListActivity, language=-, funcSet=FuncSetActivity, "
                + "feedback=FeedbackActivity, update=android.intent.action.VIEW, "
                + "facebook=android.intent.action.VIEW, share=android.intent.action.CHOOSER, about=AboutActivity, "
                + "tv_policy=BrowserWebActivity, tv_service=BrowserWebActivity}", reached.toString());
        // Boost and the app manager ask the home screen for usage access alone (the phone here grants it), not the
        // accessibility service, which the boost list asks for itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Once phone access is granted, the same entry that asked for permissions above opens
        // AppManageActivity.
        assertEquals("AppManageActivity", tap(main, "tv_software_management"));
        // Without usage access, which the phone's settings grant, the battery row asks for it too, where it did nothing.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "UsageAccessSettings";
        // Registers the settings page so the usage access intent resolves, then refuses usage
        // access.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_IGNORED);
        // With usage access refused, the battery row starts nothing and shows a dialog instead.
        assertEquals("-+dialog", tap(main, "tv_battery"));
        // The usage-access dialog reads one plain sentence: the label the code puts into its message.
        assertEquals("Please allow usage access to continue.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDesc)).getText().toString());
    }

    /** The black list the home screen fetches is kept, and the battery saver lists its installed apps, used lately or not. */
    @Test
    public void batterySaveBlackListFetchedAtHomeIsListed() throws Exception {
        PhoneHarness.device();
        PackageInfo drain = new PackageInfo();
        drain.packageName = "com.drain.app";
        drain.applicationInfo = new ApplicationInfo();
        drain.applicationInfo.packageName = drain.packageName;
        // The package is installed and announced with PACKAGE_ADDED, so the app can see it as a
        // newly added app.
        shadowOf(app.getPackageManager()).installPackage(drain);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.drain.app")));
        AppServer server = new AppServer();
        server.setBatterySaveBlacklist(Collections.singletonList("com.drain.app"));
        // The system property points DataManager at the local server. The finally block clears it
        // and stops the server, even when an assert fails.
        System.setProperty(DataManager.SERVER_URL_PROPERTY, server.url());
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            // Waits up to 100 rounds of 100 ms for the fetched list to be saved under
            // battery_save_black_list before the battery screen opens.
            for (int i = 0; i < 100 && SPHelper.getInstance().getObject("battery_save_black_list", BatterySaveListModel.class) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            BatteryScanAndListActivity battery = Robolectric.buildActivity(BatteryScanAndListActivity.class).setup().get();
            TextView found = battery.findViewById(R.id.tv_found_amount);
            // The expected text is the found-amount string formatted with a count of one.
            String one = battery.getString(R.string.PowerSaving_Found_Amount, 1);
            for (int i = 0; i < 100 && !one.contentEquals(found.getText()); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(one, found.getText().toString());
        } finally {
            System.clearProperty(DataManager.SERVER_URL_PROPERTY);
            server.stop();
        }
    }
}
