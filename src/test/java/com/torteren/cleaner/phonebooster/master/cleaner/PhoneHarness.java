package com.torteren.cleaner.phonebooster.master.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import java.lang.reflect.Method;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.RuntimeEnvironment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.HashMap;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.view.accessibility.AccessibilityManager;
import org.robolectric.android.controller.ServiceController;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.IStorageStatsManager;
import android.app.usage.StorageStats;
import android.os.storage.StorageManager;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.INetworkStatsService;
import android.net.INetworkStatsSession;
import android.net.NetworkStats;
import android.net.NetworkTemplate;
import android.os.SystemClock;
import android.os.PowerManager;
import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import appserver.AppServer;

/**
 * The phone: the host's part of a start, and no more. It taps the launcher icon (the manifest's launcher activity),
 * follows every activity and service the app starts, and plays a script of what a user does, one step a line:
 * {@code tap <id name>}, {@code tap text <shown text>} (the nearest clickable view holding that text),
 * {@code type <id name> <text>}, {@code back}, {@code swipe <id name> up|down|left|right}, {@code server <setter> <json>},
 * {@code wait <ms>} (the looper's clock and as much real time; the
 * app's alarms fire when due), {@code clock <HH:MM>} (the time of day), {@code grant <permission>} (a runtime
 * permission, or what the settings grant: PACKAGE_USAGE_STATS, BIND_ACCESSIBILITY_SERVICE,
 * BIND_NOTIFICATION_LISTENER_SERVICE, SYSTEM_ALERT_WINDOW), {@code battery <level> [charging]},
 * {@code file <path> <size>}, {@code image <path> <width> <height> <colour> [<colour>]}, {@code apk <path> <package>},
 * {@code app <package>}, {@code remove <package>}, {@code notify <package> <title>}, {@code push <key>=<value> ...},
 * {@code shot <name>}, {@code start <activity class>}.
 * Steps reach the window on top alone (the last shown of activity, dialog and pop-up window; an activity's own window
 * lies below what its start shows); a tap a finger can't make (disabled, nothing clickable, not shown) does nothing.
 * After each step it prints the activity on top, the dialog or pop-up shown, the visible texts, and as unseen the
 * ids of shown views laid out at no size or wholly outside the window (where nothing scrolls them in).
 * The app talks to the server replacement ({@link AppServer}) on 127.0.0.1 for the whole run, from the
 * Application's start. The phone has a battery (80 %, not charging) from the start.
 * A screen opened over another stops it, and it restarts when it is on top again; a start with CLEAR_TOP and
 * SINGLE_TOP closes the screens above the running instance and hands it the intent.
 * So does the manifest's launchMode: singleTask and singleInstance, or singleTop on top. {@code screen off|on};
 * {@code clock <HH:MM> +<days>} (a later day). Another app's screen started for a result answers as it closes.
 * Another app's screen the app opens (a settings page) leaves the app's activity stopped behind it until {@code back}.
 * A service lives once, as on a phone: a second start reaches the running instance, and a bind hands
 * the connection the binder of the running instance (created on first use).
 * A permission request shows its prompt until {@code grant} (Allow) or {@code back} (Deny). The phone keeps usage
 * access off at first, has a settings app, free memory, network statistics ({@code traffic <package> <mobile|wifi>
 * <bytes>}) and app sizes ({@code app <package> [bytes]}); {@code tap notification <text>} taps a posted notification
 * or its button, {@code token <value>} hands the messaging service a new token, and {@code wait} fires the app's
 * wall-clock alarms by the time of day {@code clock} sets.
 * Run by {@code ./phone SCRIPT}; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHarness {

    private static AppServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, IBinder> binders = new HashMap<>();
    private int startId;
    private boolean charging;
    /** Another app's screen the app opened (a settings page): the app's activity waits stopped behind it. */
    private Intent outside;
    /** The app's windows in the order they were shown (an activity's own from its start, below what its start shows). */
    private final List<View> windows = new ArrayList<>();
    /** Another app's screen that a screen of the app opened over it covers (it shows again when that screen closes). */
    private final Map<ActivityController<? extends Activity>, Intent> covered = new HashMap<>();
    /** What the step's report says besides the screen. */
    private final List<String> heard = new ArrayList<>();
    /** Permission requests the user has answered (the prompt of any other one is on screen). */
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Each wall-clock alarm's time of day as set (by the clock then), so a later clock change brings it due. */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmTimes = new IdentityHashMap<>();
    /** The AlarmManagers of every context the app has had (alarms outlive the screen that set them). */
    private final Set<AlarmManager> alarmManagers = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Network traffic recorded: uid, NetworkTemplate match rule, bytes, when. */
    private final List<long[]> traffic = new ArrayList<>();
    /** Installed apps' storage sizes by uid. */
    private final Map<Integer, Long> sizes = new HashMap<>();

    /** The phone's own parts the app reads: a 64 GB storage volume with 20 GB free (external and data). */
    public static void device() {
        int blocks = (int) (64L << 30 >> 12), free = (int) (20L << 30 >> 12);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);
    }

    /** Before the Application starts, which hands the server address to its parts; alarms fire when due. */
    @BeforeClass
    public static void serve() throws Exception {
        server = new AppServer();
        System.setProperty("cleaner.server.url", server.url());
        ShadowAlarmManager.setAutoSchedule(true);
        maker();
    }

    /**
     * A phone of a maker, named by the script's first line {@code maker <brand> [<manufacturer>] [miui <version>]}:
     * Build's BRAND and MANUFACTURER (the brand, unless named), and MIUI's version property, before the Application starts.
     */
    private static void maker() throws java.io.IOException {
        String script = System.getProperty("phone.script");
        for (String line : script == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String[] w = line.trim().split("\\s+");
            if (w[0].equals("maker") && w.length > 1) {
                int miui = Arrays.asList(w).indexOf("miui");
                ShadowBuild.setBrand(w[1]);
                ShadowBuild.setManufacturer(w.length > 2 && miui != 2 ? w[2] : w[1]);
                if (miui > 0 && miui + 1 < w.length) {
                    ShadowSystemProperties.override("ro.miui.ui.version.name", w[miui + 1]);
                }
            }
            if (!w[0].isEmpty() && !w[0].startsWith("#")) {
                return;
            }
        }
    }

    @AfterClass
    public static void unserve() {
        System.clearProperty("cleaner.server.url");
        server.stop();
    }

    @Test
    public void play() throws Exception {
        device();
        // On a phone the public Download folder lies under the storage root; Robolectric keeps it apart.
        Files.createSymbolicLink(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).toPath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toPath());
        nativeLookups();
        battery(80, false);
        bindable();
        system();
        run();
    }

    /**
     * The native graphics look their JNI classes (java.io.FileDescriptor, the java.nio buffers) up once, at first
     * use, through a JNIEnv that every later caller overwrites while the lookup runs: when Glide's decoding threads
     * make that first use together, one thread looks up with another's JNIEnv, fails and aborts the JVM
     * ("JniConstants: Class not found: java/nio/FloatBuffer", exit 134). So the main thread makes it, alone.
     */
    private static void nativeLookups() {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
    }

    private void run() throws Exception {
        String script = System.getProperty("phone.script");
        List<String> lines = script == null ? new ArrayList<>() : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
        if (lines.stream().noneMatch(l -> l.trim().startsWith("start "))) {
            try {
                launch();
            } catch (Throwable t) {
                System.out.println("!! launch failed: " + t);
                t.printStackTrace(System.out);
            }
            report("launch");
        }
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                step(line);
            } catch (Throwable t) {
                System.out.println("!! " + line + " failed: " + t);
                t.printStackTrace(System.out);
            }
            report(line);
        }
    }

    private void launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        String name = found.get(0).activityInfo.name;
        open(main.setComponent(new ComponentName(app.getPackageName(), name)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "start":
                open(new Intent().setComponent(new ComponentName(app.getPackageName(), w[1])));
                break;
            case "tap":
                if (w.length > 2 && w[1].equals("notification")) {
                    tapNotification(w[2]);
                    break;
                }
                if (w.length > 2 && !w[1].equals("text") && w[2].matches("at [0-9.]+")) {
                    tap(find(w[1]), Float.parseFloat(w[2].substring(3)));
                    break;
                }
                tap(w.length > 2 && w[1].equals("text") ? byText(w[2]) : find(w[1]));
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                if (prompter() != null) {
                    answer(false);
                    break;
                }
                if (outside != null) {
                    close();
                } else if (popup() != null && popup().getContentView().getRootView() == root()) {
                    popup().dismiss();
                } else if (dialog() != null) {
                    dialog().onBackPressed();
                } else if (!stack.isEmpty()) {
                    stack.peek().get().onBackPressed();
                }
                break;
            case "swipe":
                swipe(find(w[1]), w[2]);
                break;
            case "server":
                server(w[1], w.length > 2 ? w[2] : "[]");
                break;
            case "wait":
                for (long left = Long.parseLong(w[1]); left > 0; left -= 100) {
                    Thread.sleep(Math.min(left, 100));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 100)));
                    alarms(true);
                    follow();
                }
                break;
            case "clock":
                alarms(false);
                if (w.length > 2) {
                    later(w[1], Integer.parseInt(w[2].replace("+", "")));
                    break;
                }
                clock(w[1]);
                break;
            case "screen":
                screen(w[1].equals("on"));
                break;
            case "grant":
                grant(w[1].contains(".") ? w[1] : "android.permission." + w[1]);
                if (prompter() != null) {
                    answer(true);
                }
                break;
            case "battery":
                battery(Integer.parseInt(w[1]), rest.endsWith(" charging"));
                break;
            case "file":
                String[] sized = words(rest, 1);
                try (FileOutputStream out = new FileOutputStream(file(sized[0]))) {
                    byte[] block = new byte[1 << 16];
                    for (long left = Long.parseLong(sized[1]); left > 0; left -= block.length) {
                        out.write(block, 0, (int) Math.min(left, block.length));
                    }
                }
                break;
            case "image":
                boolean halves = rest.matches(".*\\s\\d+\\s+\\d+\\s+\\S+\\s+\\S+");
                String[] drawn = words(rest, halves ? 4 : 3);
                Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(drawn[1]), Integer.parseInt(drawn[2]), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.parseColor(drawn[3]));
                if (halves) {
                    Paint right = new Paint();
                    right.setColor(Color.parseColor(drawn[4]));
                    new Canvas(bitmap).drawRect(bitmap.getWidth() / 2f, 0, bitmap.getWidth(), bitmap.getHeight(), right);
                }
                try (FileOutputStream out = new FileOutputStream(file(drawn[0]))) {
                    boolean png = drawn[0].toLowerCase(Locale.ROOT).endsWith(".png");
                    bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                }
                break;
            case "apk":
                String[] packed = words(rest, 1);
                apk(file(packed[0]), packed[1]);
                break;
            case "app":
                install(w[1]);
                sizes.put(app.getPackageManager().getApplicationInfo(w[1], 0).uid, w.length > 2 ? Long.parseLong(w[2]) : 10L << 20);
                break;
            case "remove":
                shadowOf(app.getPackageManager()).removePackage(w[1]);
                if (outside != null && Uri.fromParts("package", w[1], null).equals(outside.getData())
                        && (Intent.ACTION_DELETE.equals(outside.getAction()) || Intent.ACTION_UNINSTALL_PACKAGE.equals(outside.getAction()))) {
                    close(); // the system's uninstall screen of that app closes once it has uninstalled it
                    follow(); // what the app opens on that answer comes before what the removal broadcast opens
                }
                app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", w[1], null)));
                break;
            case "notify":
                notify(w[1], w.length > 2 ? w[2] : "");
                break;
            case "push":
                push(rest);
                break;
            case "token":
                for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                        new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)) {
                    ((FirebaseMessagingService) service(component(info)).get()).onNewToken(w[1]);
                }
                break;
            case "traffic":
                String[] used = rest.split("\\s+");
                traffic.add(new long[]{app.getPackageManager().getApplicationInfo(used[0], 0).uid,
                        used[1].equals("wifi") ? NetworkTemplate.MATCH_WIFI : NetworkTemplate.MATCH_MOBILE,
                        Long.parseLong(used[2]), System.currentTimeMillis()});
                break;
            case "shot":
                shot(w[1]);
                break;
            case "maker":
                heard.add("maker (a first line only, before the start): " + Build.BRAND + " / " + Build.MANUFACTURER
                        + ", ro.miui.ui.version.name=" + android.os.SystemProperties.get("ro.miui.ui.version.name"));
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
        follow();
    }

    /** A path (spaces allowed) followed by n words: the path, then the words. */
    private static String[] words(String rest, int n) {
        Matcher m = Pattern.compile("(.+?)((?:\\s+\\S+){" + n + "})").matcher(rest);
        if (!m.matches()) {
            throw new IllegalArgumentException("a path and " + n + " more words expected");
        }
        String[] out = new String[n + 1];
        out[0] = m.group(1);
        System.arraycopy(m.group(2).trim().split("\\s+"), 0, out, 1, n);
        return out;
    }

    /**
     * A finger's tap: a touch down and up through the window at the view's centre, taken by what lies there (an open
     * sidebar takes one meant for the screen under it); the report says when the nearest of the view and its
     * ancestors that takes taps (clickable) is disabled, when nothing takes it, or when the view is not shown.
     */
    private void tap(View view) {
        tap(view, 0.5f);
    }

    /** A tap at that fraction across the view, at half its height (a star of a rating bar). */
    private void tap(View view, float across) {
        if (!view.isShown()) {
            heard.add("tap: nothing happens (not shown)");
            return;
        }
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable() || v.isLongClickable()) {
                if (!v.isEnabled()) {
                    heard.add("tap: nothing happens (" + name(v) + " is disabled)");
                }
                break;
            }
        }
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() * across, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        if (!window.dispatchTouchEvent(down)) {
            heard.add("tap: nothing happens (nothing there takes a tap" + (x < window.getWidth() && y < window.getHeight()
                    ? ")" : ": the point lies outside the window)"));
        }
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        // A list's row clicks once its pressed state has shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /** A finger's swipe: the nearest of the view and its ancestors that moves that way moves one window, a pager one page. */
    private void swipe(View view, String way) {
        int dx = way.equals("left") ? 1 : way.equals("right") ? -1 : 0, dy = way.equals("up") ? 1 : way.equals("down") ? -1 : 0;
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof ViewPager2 || !(dx != 0 ? v.canScrollHorizontally(dx) : v.canScrollVertically(dy))) {
                continue;
            }
            if (v instanceof ViewPager) {
                ((ViewPager) v).setCurrentItem(((ViewPager) v).getCurrentItem() + dx, false);
            } else if (v instanceof ViewPager2) {
                ((ViewPager2) v).setCurrentItem(((ViewPager2) v).getCurrentItem() + dx, false);
            } else if (v instanceof AbsListView) {
                ((AbsListView) v).scrollListBy(dy * v.getHeight());
            } else {
                v.scrollBy(dx * v.getWidth(), dy * v.getHeight());
            }
            return;
        }
        heard.add("swipe: nothing there moves " + way);
    }

    /** Hands the server replacement what one of its setters takes (named with or without "set"): the arguments, a JSON array. */
    private void server(String what, String json) throws Exception {
        JsonArray args = new JsonParser().parse(json).getAsJsonArray();
        for (Method m : AppServer.class.getMethods()) {
            if ((m.getName().equalsIgnoreCase(what) || m.getName().equalsIgnoreCase("set" + what)) && m.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = new Gson().fromJson(args.get(i), m.getGenericParameterTypes()[i]);
                }
                m.invoke(server, values);
                return;
            }
        }
        throw new IllegalArgumentException("the server takes no " + what + " of " + args.size() + " arguments");
    }

    /** The app's windows, in the order they were shown. */
    private List<View> windows() {
        List<View> now = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
        windows.retainAll(now);
        for (View window : now) {
            if (!windows.contains(window)) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** The frame a phone draws next: each window with a layout pending is laid out (attached, the first time), and drawn. */
    private void frame() {
        for (View window : new ArrayList<>(windows())) {
            if (window.getParent() != null) {
                ReflectionHelpers.callInstanceMethod(window.getParent(), "doTraversal");
            }
            draw(window);
        }
    }

    /** A shown window drawn, as a phone draws its frame: what moves while drawn (a sidebar's slide, computeScroll) moves on. */
    private static void draw(View window) {
        if (window.isShown() && window.getWidth() > 0 && window.getHeight() > 0) {
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    /** The app ended its own process (Process.killProcess): its screens, dialogs, pop-ups and services go, unheard. */
    private void killed() {
        if (!ShadowProcess.wasKilled(Process.myPid())) {
            return;
        }
        ShadowProcess.clearKilledProcesses();
        if (popup() != null) {
            ReflectionHelpers.setField(popup(), "mIsShowing", false);
        }
        for (View window : new ArrayList<>(windows())) {
            app.getSystemService(WindowManager.class).removeViewImmediate(window);
        }
        ShadowDialog.reset();
        stack.clear();
        services.clear();
        binders.clear();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        outside = null;
        heard.add("the app ended its process (the Application and static fields stay, as no fresh process is made here)");
    }

    /** A view's id name, or its class when it has none. */
    private String name(View view) {
        try {
            return app.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return view.getClass().getSimpleName();
        }
    }

    /** A path on the phone's storage: absolute, or under the external storage. */
    private static File file(String path) {
        File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        return file;
    }

    /** An archive holding only a manifest of that package, packed by aapt as the build packs the app's resources. */
    private static void apk(File file, String pkg) throws Exception {
        File dir = Files.createTempDirectory("apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + pkg + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application android:label=\"" + pkg
                + "\"/></manifest>").getBytes(StandardCharsets.UTF_8));
        java.lang.Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", file.getPath()).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /** Installs an app as the phone does: the package manager knows it, the install is announced, it ran a minute ago. */
    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = Process.FIRST_APPLICATION_UID + 1000 + sizes.size();
        shadowOf(app.getPackageManager()).installPackage(info);
        long now = System.currentTimeMillis();
        ShadowUsageStatsManager usage = shadowOf(app.getSystemService(UsageStatsManager.class));
        usage.addEvent(pkg, now - 120_000, UsageEvents.Event.ACTIVITY_RESUMED);
        usage.addEvent(pkg, now - 60_000, UsageEvents.Event.ACTIVITY_PAUSED);
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 120_000).setLastTimeStamp(now - 60_000).setLastTimeUsed(now - 60_000)
                .setTotalTimeInForeground(60_000).build();
        for (int interval = UsageStatsManager.INTERVAL_DAILY; interval <= UsageStatsManager.INTERVAL_BEST; interval++) {
            usage.addUsageStats(interval, stats);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", pkg, null)));
    }

    /** The battery state a phone keeps (the sticky ACTION_BATTERY_CHANGED), with the broadcasts of plugging in and out. */
    private void battery(int level, boolean charging) {
        if (charging != this.charging) {
            app.sendBroadcast(new Intent(charging ? Intent.ACTION_POWER_CONNECTED : Intent.ACTION_POWER_DISCONNECTED));
        }
        this.charging = charging;
        shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(charging);
        shadowOf(app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
        int status = !charging ? BatteryManager.BATTERY_STATUS_DISCHARGING
                : level >= 100 ? BatteryManager.BATTERY_STATUS_FULL : BatteryManager.BATTERY_STATUS_CHARGING;
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, charging ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300).putExtra(BatteryManager.EXTRA_VOLTAGE, 4000));
    }

    /** The time of day, set as a phone's zone setting does: the clock's instant stays, the local time is HH:MM. */
    private static void clock(String time) {
        String[] hm = time.split(":");
        long minutes = Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1]);
        long utc = System.currentTimeMillis() / 60_000 % 1440;
        long offset = Math.floorMod(minutes - utc + 720, 1440) - 720;
        TimeZone.setDefault(new SimpleTimeZone((int) (offset * 60_000), "phone"));
    }

    /**
     * The phone's clock shows HH:MM that many days after the day it shows (by the time zone, as clock sets the time of
     * day); the app's wall-clock alarms that this brings due fire, as under wait.
     */
    private void later(String time, int days) {
        String[] hm = time.split(":");
        long now = System.currentTimeMillis(), day = 86_400_000L;
        long at = Math.floorDiv(now + TimeZone.getDefault().getOffset(now), day) * day + days * day
                + (Long.parseLong(hm[0]) * 60 + Long.parseLong(hm[1])) * 60_000;
        TimeZone.setDefault(new SimpleTimeZone((int) (at - now), "phone"));
        alarms(true);
    }

    /** The screen goes off or on: the PowerManager says so and the app's receivers (registered and the manifest's) hear it. */
    private void screen(boolean on) {
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(on);
        app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    /** A runtime permission, or an access the phone's settings grant, set where the phone keeps it. */
    private void grant(String permission) throws ClassNotFoundException {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        switch (permission) {
            case Manifest.permission.PACKAGE_USAGE_STATS:
                shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
                ShadowSettings.setCanDrawOverlays(true);
                break;
            case Manifest.permission.BIND_ACCESSIBILITY_SERVICE:
                List<AccessibilityServiceInfo> enabled = new ArrayList<>();
                for (ResolveInfo info : enable(AccessibilityService.SERVICE_INTERFACE, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)) {
                    AccessibilityServiceInfo service = new AccessibilityServiceInfo();
                    service.setResolveInfo(info);
                    enabled.add(service);
                }
                shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(enabled);
                break;
            case Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                for (ResolveInfo info : enable(NotificationListenerService.SERVICE_INTERFACE, "enabled_notification_listeners")) {
                    ((NotificationListenerService) service(component(info)).get()).onListenerConnected();
                }
                break;
            default:
                shadowOf(app).grantPermissions(permission);
        }
    }

    /** Turns on the app's services of that kind in the secure setting that lists them, and starts them. */
    private List<ResolveInfo> enable(String action, String setting) throws ClassNotFoundException {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(new Intent(action).setPackage(app.getPackageName()), 0);
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : found) {
            names.add(component(info).getComponent().flattenToString());
            service(component(info));
        }
        Settings.Secure.putString(app.getContentResolver(), setting, String.join(":", names));
        return found;
    }

    private Intent component(ResolveInfo info) {
        return new Intent().setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
    }

    /** Another app posts a notification: the phone hands it to the app's listener when notification access is on. */
    private void notify(String pkg, String title) throws ClassNotFoundException {
        Notification n = new Notification.Builder(app, "phone").setContentTitle(title).setContentText(title)
                .setSmallIcon(android.R.drawable.sym_def_app_icon).build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, ++startId, null, Process.myUid(), 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis());
        String on = Settings.Secure.getString(app.getContentResolver(), "enabled_notification_listeners");
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), 0)) {
            if (on != null && on.contains(component(info).getComponent().flattenToString())) {
                NotificationListenerService listener = (NotificationListenerService) service(component(info)).get();
                shadowOf(listener).addActiveNotification(sbn);
                listener.onNotificationPosted(sbn);
            }
        }
    }

    /** A push from the push service: a RemoteMessage with that data reaches the app's messaging service. */
    private void push(String pairs) throws ClassNotFoundException {
        RemoteMessage.Builder message = new RemoteMessage.Builder(app.getPackageName() + "@fcm.googleapis.com");
        for (String pair : pairs.split("\\s+(?=[^\\s=]+=)")) {
            int eq = pair.indexOf('=');
            message.addData(pair.substring(0, eq), pair.substring(eq + 1));
        }
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0)) {
            ((FirebaseMessagingService) service(component(info)).get()).onMessageReceived(message.build());
        }
    }

    /**
     * What a phone has from the start: usage access off (its app-op at the default), a settings app that answers
     * the pages for usage access, accessibility, notification access and drawing over apps, free memory as
     * /proc/meminfo gives it, a network statistics service (what `traffic` recorded) and app sizes.
     */
    private void system() throws Exception {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Settings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        for (String action : new String[]{Settings.ACTION_USAGE_ACCESS_SETTINGS, Settings.ACTION_ACCESSIBILITY_SETTINGS,
                Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION}) {
            for (boolean withPackage : new boolean[]{false, true}) {
                IntentFilter filter = new IntentFilter(action);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                if (withPackage) {
                    filter.addDataScheme("package");
                }
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
            }
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            String[] f = line.split("\\s+");
            memory.totalMem = f[0].equals("MemTotal:") ? Long.parseLong(f[1]) << 10 : memory.totalMem;
            memory.availMem = f[0].equals("MemAvailable:") ? Long.parseLong(f[1]) << 10 : memory.availMem;
        }
        memory.threshold = memory.totalMem / 10;
        memory.lowMemory = memory.availMem < memory.threshold;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        InvocationHandler session = (proxy, method, args) -> method.getReturnType() != NetworkStats.class ? null
                : usage((NetworkTemplate) args[0], (long) args[1], (long) args[2]);
        Object sessions = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{INetworkStatsSession.class}, session);
        ShadowServiceManager.addBinderService(Context.NETWORK_STATS_SERVICE, INetworkStatsService.class, (IInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{INetworkStatsService.class},
                (proxy, method, args) -> method.getName().startsWith("openSession") ? sessions : none(method)));
        IInterface storage = (IInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IStorageStatsManager.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("queryStatsForUid")) {
                        return method.getReturnType() == StorageStats.class ? new StorageStats() : none(method);
                    }
                    StorageStats stats = new StorageStats();
                    stats.codeBytes = sizes.getOrDefault((int) args[1], 0L);
                    return stats;
                });
        ShadowServiceManager.addBinderService(Context.STORAGE_STATS_SERVICE, IStorageStatsManager.class, storage);
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("emulated;0",
                Environment.getExternalStorageDirectory(), "Internal shared storage", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
    }

    /** A proxied call's answer when the phone keeps nothing for it. */
    private static Object none(java.lang.reflect.Method method) {
        Class<?> type = method.getReturnType();
        return type == boolean.class ? (Object) false : type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : null;
    }

    /** The recorded traffic on that kind of network between the two times, an entry a record, by the app's uid. */
    private NetworkStats usage(NetworkTemplate template, long start, long end) {
        NetworkStats stats = new NetworkStats(SystemClock.elapsedRealtime(), 1);
        for (long[] t : traffic) {
            if (t[1] == template.getMatchRule() && t[3] >= start && t[3] <= end) {
                stats = stats.insertEntry("phone0", (int) t[0], NetworkStats.SET_DEFAULT, NetworkStats.TAG_NONE,
                        t[1] == NetworkTemplate.MATCH_WIFI ? NetworkStats.METERED_NO : NetworkStats.METERED_YES,
                        NetworkStats.ROAMING_NO, NetworkStats.DEFAULT_NETWORK_YES, t[2], t[2] >> 10, 0, 0, 0);
            }
        }
        return stats;
    }

    /** The screen whose runtime-permission prompt is on screen: its last request, not yet answered. */
    private ActivityController<? extends Activity> prompter() {
        for (ActivityController<? extends Activity> each : stack) {
            ShadowActivity.PermissionsRequest request = shadowOf(each.get()).getLastRequestedPermission();
            if (request != null && !answered.contains(request)) {
                return each;
            }
        }
        return null;
    }

    /**
     * The user answers the prompt (the system's screen over the app's): Allow grants its permissions; Deny leaves
     * them to be asked again. The screen below starts again and hears the answer before it resumes.
     */
    private void answer(boolean allow) {
        ActivityController<? extends Activity> shown = prompter();
        ShadowActivity.PermissionsRequest request = shadowOf(shown.get()).getLastRequestedPermission();
        answered.add(request);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(request.requestedPermissions[i], true);
            }
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        }
        boolean over = outside != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(outside.getAction());
        if (over) {
            outside = null;
            shown.restart();
        }
        ReflectionHelpers.callInstanceMethod(Activity.class, shown.get(), "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode), ReflectionHelpers.ClassParameter.from(Intent.class,
                        new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results)));
        if (over) {
            shown.resume();
        }
    }

    /** The app's wall-clock alarms (in the app's, its screens' and its services' AlarmManagers) fire when due by the phone's clock. */
    private void alarms(boolean fire) {
        alarmManagers.add(app.getSystemService(AlarmManager.class));
        stack.forEach(each -> alarmManagers.add(each.get().getSystemService(AlarmManager.class)));
        services.values().forEach(each -> alarmManagers.add(each.get().getSystemService(AlarmManager.class)));
        long now = System.currentTimeMillis();
        for (AlarmManager manager : new ArrayList<>(alarmManagers)) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(manager).getScheduledAlarms()) {
                if (alarm.type != AlarmManager.RTC && alarm.type != AlarmManager.RTC_WAKEUP) {
                    continue;
                }
                long at = alarmTimes.computeIfAbsent(alarm, a -> a.triggerAtTime + TimeZone.getDefault().getOffset(a.triggerAtTime));
                if (fire && at <= now + TimeZone.getDefault().getOffset(now)) {
                    alarmTimes.remove(alarm);
                    System.out.println("-> alarm: " + (alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : alarm.onAlarmListener));
                    shadowOf(manager).fireAlarm(alarm);
                }
            }
        }
    }

    /** The notifications the app has posted, with their texts. */
    private List<String> notifications() {
        List<String> out = new ArrayList<>();
        for (StatusBarNotification sbn : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            try {
                out.add(sbn.getId() + " " + texts(sbn.getNotification(), null));
            } catch (Exception e) {
                out.add(sbn.getId() + " !! " + e);
            }
        }
        return out;
    }

    /**
     * A notification's texts: its title and text, and what its custom views show, laid out as the status bar does.
     * Given a text it shows, taps there: the button holding it, else the notification, sends its intent.
     */
    private List<String> texts(Notification n, String tap) throws Exception {
        List<String> texts = new ArrayList<>();
        for (String key : new String[]{Notification.EXTRA_TITLE, Notification.EXTRA_TEXT}) {
            if (n.extras.getCharSequence(key) != null) {
                texts.add(n.extras.getCharSequence(key).toString());
            }
        }
        PendingIntent[] clicked = {texts.contains(tap) ? n.contentIntent : null};
        for (RemoteViews views : new RemoteViews[]{n.contentView, n.bigContentView}) {
            List<View> shown = new ArrayList<>();
            if (views != null) {
                visible(views.apply(app, new FrameLayout(app), (view, pending, response) -> {
                    clicked[0] = pending;
                    return true;
                }), shown);
            }
            for (View view : shown) {
                String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
                texts.addAll(text.isEmpty() ? new ArrayList<String>() : Collections.singletonList(text));
                for (View v = view; text.equals(tap) && clicked[0] == null && v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                    }
                }
                clicked[0] = clicked[0] == null && text.equals(tap) ? n.contentIntent : clicked[0];
            }
        }
        if (clicked[0] != null) {
            clicked[0].send();
        }
        return texts;
    }

    private static void visible(View view, List<View> out) {
        if (view.getVisibility() == View.VISIBLE) {
            out.add(view);
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                visible(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The user taps a notification or a button in it by a text it shows; a tapped auto-cancel notification goes. */
    private void tapNotification(String text) throws Exception {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            if (texts(sbn.getNotification(), text).contains(text)) {
                if ((sbn.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    manager.cancel(sbn.getTag(), sbn.getId());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no notification shows the text " + text);
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> running = null;
        for (ActivityController<? extends Activity> each : stack) {
            running = running == null && each.get().getClass() == cls ? each : running;
        }
        int clearTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        if (running != null && ((intent.getFlags() & clearTop) == clearTop || reaches(running, intent))) {
            // As a phone does: the screens above the running instance close, and it hears the intent.
            boolean stopped = outside != null;
            Intent left = stack.peek() == running ? outside : null;
            while (stack.peek() != running) {
                ActivityController<? extends Activity> above = stack.pop();
                (stopped ? above : above.pause().stop()).destroy();
                stopped = true;
            }
            (stopped ? returned(running.restart(), left) : running.pause()).newIntent(intent).resume();
            outside = null;
            follow();
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty() && outside == null) {
            stack.peek().pause().stop();
        }
        if (outside != null) {
            covered.put(controller, outside);
        }
        outside = null;
        stack.push(controller);
        List<View> before = new ArrayList<>(windows());
        // As on a phone, the start (create to resume) and the window's first frame run as one: nothing posted meanwhile runs.
        int barrier = Looper.getMainLooper().getQueue().postSyncBarrier();
        try {
            controller.setup();
            frame();
        } finally {
            Looper.getMainLooper().getQueue().removeSyncBarrier(barrier);
        }
        View own = controller.get().getWindow().getDecorView();
        if (windows().remove(own)) {
            int at = 0;
            while (at < windows.size() && before.contains(windows.get(at))) {
                at++;
            }
            windows.add(at, own);
        }
        follow();
    }

    /** The manifest's launch mode hands a start to the running instance: singleTask and singleInstance, or singleTop on top. */
    private boolean reaches(ActivityController<? extends Activity> running, Intent intent) {
        int mode;
        try {
            mode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
                && running == stack.peek() && outside == null;
    }

    /** A closing screen opened over another app's screen (a notice over the uninstaller) uncovers it again. */
    private ActivityController<? extends Activity> uncover(ActivityController<? extends Activity> gone) {
        outside = covered.containsKey(gone) ? covered.remove(gone) : outside;
        return gone;
    }

    /** Another app's screen closes (back, or it finishes): the app's screen under it starts again and hears its result. */
    private void close() {
        Intent left = outside;
        outside = null;
        returned(stack.peek().restart(), left).resume();
    }

    /**
     * A screen of another app that this screen started for a result hands one back as it closes: RESULT_CANCELED
     * with no data, as the system's screens (settings, the uninstaller) answer when not asked to return a result.
     */
    private ActivityController<? extends Activity> returned(ActivityController<? extends Activity> screen, Intent left) {
        if (left == null || PackageManager.ACTION_REQUEST_PERMISSIONS.equals(left.getAction())) {
            return screen;
        }
        Object asked = ReflectionHelpers.callInstanceMethod(Shadow.extract(
                ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()),
                "getTargetAndRequestCodeForIntent", ReflectionHelpers.ClassParameter.from(Intent.class, left));
        if ((int) ReflectionHelpers.getField(asked, "requestCode") >= 0) {
            shadowOf(screen.get()).receiveResult(left, Activity.RESULT_CANCELED, null);
        }
        return screen;
    }

    /** Starts what the app asked for: activities, services; drops finished activities and resumes the one below. */
    private void follow() throws ClassNotFoundException {
        killed();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++) {
            killed();
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            boolean popped = false;
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                uncover(stack.pop()).pause().stop().destroy();
                popped = true;
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("-> outside intent: " + seen(next));
                if (outside == null && !stack.isEmpty()) {
                    stack.peek().pause().stop();
                }
                outside = next;
            } else if (popped && !stack.isEmpty() && outside == null) {
                stack.peek().restart().resume();
            }
            if (next == null && service == null && !popped) {
                frame();
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A start (or bind) request: the running instance hears it; one is created first if none runs. */
    private void startService(Intent intent) {
        try {
            service(intent).startCommand(0, ++startId);
        } catch (Throwable t) {
            System.out.println("-> service " + intent.getComponent() + " failed: " + t);
        }
    }

    private ServiceController<? extends Service> service(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> running = services.get(name);
        if (running == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            running = Robolectric.buildService(cls, intent);
            services.put(name, running);
            List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
            for (String each : services.keySet()) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = new ComponentName(app.getPackageName(), each);
                info.pid = Process.myPid();
                infos.add(info);
            }
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
            running.create();
            System.out.println("-> service started: " + cls.getSimpleName());
        }
        return running;
    }

    /** Each service of the manifest answers a bind with the binder its running instance returns from onBind. */
    private void bindable() throws PackageManager.NameNotFoundException {
        ServiceInfo[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : declared == null ? new ServiceInfo[0] : declared) {
            ComponentName component = new ComponentName(app.getPackageName(), info.name);
            Intent intent = new Intent().setComponent(component);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, new Binder() {
                @Override
                public IInterface queryLocalInterface(String descriptor) {
                    try {
                        IBinder bound = binders.get(info.name);
                        if (bound == null) {
                            bound = service(intent).get().onBind(intent);
                            binders.put(info.name, bound);
                        }
                        return bound == null ? null : bound.queryLocalInterface(descriptor);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }
    }

    /** The pop-up window shown, if any. */
    private PopupWindow popup() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView() != null ? popup : null;
    }

    /** The dialog whose window is on top, if one is. */
    private Dialog dialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null && dialog.getWindow().getDecorView() == root()) {
                return dialog;
            }
        }
        return null;
    }

    /** The window on top: the last one shown of the app's own kinds (an activity, a dialog, a pop-up). */
    private View root() {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            if (window.isShown() && window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type < WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW) {
                return window;
            }
        }
        return stack.peek().get().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : onScreen(v -> v.getId() == id);
        view = view != null || id == 0 ? view : root().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return view;
    }

    /** The view showing a text. */
    private View byText(String text) {
        View view = onScreen(v -> v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText())));
        if (view == null) {
            throw new IllegalArgumentException("no view shows the text " + text);
        }
        return view;
    }

    /** The first shown view that matches and is on screen (not on a pager's page beside it), else the first shown. */
    private View onScreen(java.util.function.Predicate<View> match) {
        List<View> found = new ArrayList<>();
        views(root(), found);
        View first = null;
        for (View view : found) {
            if (match.test(view)) {
                if (view.getGlobalVisibleRect(new android.graphics.Rect())) {
                    return view;
                }
                first = first == null ? view : first;
            }
        }
        return first;
    }

    private void shot(String name) throws Exception {
        if (stack.isEmpty()) {
            heard.add("shot: no screen to take");
            return;
        }
        View root = root();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.jumpDrawablesToCurrentState();
        root.draw(new Canvas(bitmap));
        File dir = new File("target/phone");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void report(String step) {
        StringBuilder out = new StringBuilder("== " + step + "\n");
        out.append("   activity: ").append(stack.isEmpty() ? "(none)" : stack.peek().get().getClass().getName()).append('\n');
        if (outside != null) {
            out.append("   outside (back returns): ").append(seen(outside)).append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("   dialog: ").append(dialog.getClass().getName()).append('\n');
        }
        if (popup() != null) {
            out.append("   popup: ").append(popup().getClass().getName()).append('\n');
        }
        List<String> texts = new ArrayList<>();
        List<String> unseen = new ArrayList<>();
        if (!stack.isEmpty()) {
            View root = root();
            List<View> shown = new ArrayList<>();
            views(root, shown);
            for (View view : shown) {
                CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
                if (view instanceof Checkable) {
                    texts.add((((Checkable) view).isChecked() ? "[x] " : "[ ] ") + (text != null && text.length() > 0 ? text : name(view)));
                } else if (text != null && text.length() > 0) {
                    texts.add(text.toString());
                } else if (view instanceof ImageView && view.isClickable() && picked((ImageView) view) != null
                        && shadowOf(picked((ImageView) view)).getCreatedFromResId() > 0) {
                    // A tick drawn as an image (the app's ic_choose / ic_un_choose): the picture's name tells its state.
                    texts.add("[" + app.getResources().getResourceEntryName(shadowOf(picked((ImageView) view)).getCreatedFromResId()) + "] " + name(view));
                }
                if (view.getId() != View.NO_ID && !reachable(view, root)) {
                    try {
                        unseen.add(app.getResources().getResourceEntryName(view.getId()));
                    } catch (android.content.res.Resources.NotFoundException e) {
                        // an id the code made, with no name
                    }
                }
            }
        }
        out.append("   texts: ").append(texts).append('\n');
        out.append("   unseen: ").append(unseen);
        Map<String, Integer> asked = new java.util.LinkedHashMap<>();
        server.received().forEach(path -> asked.merge(path, 1, Integer::sum));
        if (!asked.isEmpty()) {
            heard.add("server received (path=times): " + asked);
        }
        for (String said : heard) {
            out.append("\n   ").append(said);
        }
        heard.clear();
        if (prompter() != null) {
            out.append("\n   permission prompt: ").append(Arrays.toString(shadowOf(prompter().get()).getLastRequestedPermission().requestedPermissions));
        }
        for (String shown : notifications()) {
            out.append("\n   notification ").append(shown);
        }
        System.out.println(out);
    }

    /** The picture an image shows: of a state selector (ic_choose_state), the one its state picks. */
    private static Drawable picked(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof StateListDrawable && drawable.getCurrent() != null
                && shadowOf(drawable.getCurrent()).getCreatedFromResId() > 0 ? drawable.getCurrent() : drawable;
    }

    /** An outside intent with what a user sees in the other app: a share sheet's text (the chooser's inner intent). */
    private static String seen(Intent intent) {
        Intent inner = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : null;
        StringBuilder out = new StringBuilder(intent.toString());
        for (Intent each : inner == null ? new Intent[]{intent} : new Intent[]{intent, inner}) {
            out.append(each == inner ? " sharing " + inner : "");
            for (String key : new String[]{Intent.EXTRA_TITLE, Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
                CharSequence value = each.getCharSequenceExtra(key);
                out.append(!each.hasExtra(key) ? "" : " " + key.substring(key.lastIndexOf('.') + 1) + "=" + (value == null ? null : "\"" + value + "\""));
            }
        }
        return out.toString();
    }

    /** Shown views, depth first. */
    private static void views(View view, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                views(group.getChildAt(i), out);
            }
        }
    }

    /** Of some size, and inside the window or in something that scrolls it in. */
    private static boolean reachable(View view, View root) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        int x = at[0] - origin[0], y = at[1] - origin[1];
        if (x < root.getWidth() && y < root.getHeight() && x + view.getWidth() > 0 && y + view.getHeight() > 0) {
            return true;
        }
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            if (parent.canScrollVertically(1) || parent.canScrollVertically(-1)
                    || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return true;
            }
        }
        return false;
    }
}
