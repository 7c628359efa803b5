package com.torteren.cleaner.phonebooster.master.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import android.os.Environment;
import org.robolectric.shadows.ShadowStatFs;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import org.robolectric.android.controller.ServiceController;

import appserver.AppServer;

/**
 * The phone: the host's part of a start, and no more. It taps the launcher icon (the manifest's launcher activity),
 * follows every activity and service the app starts, and plays a script of what a user does, one step a line:
 * {@code tap <id name>}, {@code type <id name> <text>}, {@code back}, {@code wait <ms>}, {@code grant <permission>},
 * {@code file <path> <size>}, {@code app <package>}, {@code shot <name>}, {@code start <activity class>}.
 * After each step it prints the activity on top, the dialog shown and the visible texts.
 * The app talks to the server replacement ({@link AppServer}) on 127.0.0.1 for the whole run.
 * A service lives once, as on a phone: a second start reaches the running instance, and a bind hands
 * the connection the binder of the running instance (created on first use).
 * Run by {@code ./phone SCRIPT}; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHarness {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, IBinder> binders = new HashMap<>();
    private int startId;

    /** The phone's own parts the app reads: a 64 GB storage volume with 20 GB free (external and data). */
    public static void device() {
        int blocks = (int) (64L << 30 >> 12), free = (int) (20L << 30 >> 12);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, free, free);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, free, free);
    }

    @Test
    public void play() throws Exception {
        AppServer server = new AppServer();
        System.setProperty("cleaner.server.url", server.url());
        try {
            device();
            bindable();
            run();
        } finally {
            System.clearProperty("cleaner.server.url");
            server.stop();
        }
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
        switch (w[0]) {
            case "start":
                open(new Intent().setComponent(new ComponentName(app.getPackageName(), w[1])));
                break;
            case "tap":
                find(w[1]).performClick();
                break;
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (!stack.isEmpty()) {
                    stack.peek().get().onBackPressed();
                }
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
                break;
            case "grant":
                shadowOf(app).grantPermissions(w[1]);
                break;
            case "file":
                File file = w[1].startsWith("/") ? new File(w[1]) : new File(Environment.getExternalStorageDirectory(), w[1]);
                file.getParentFile().mkdirs();
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(Long.parseLong(w[2]));
                }
                break;
            case "app":
                PackageInfo info = new PackageInfo();
                info.packageName = w[1];
                shadowOf(app.getPackageManager()).installPackage(info);
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown step");
        }
        follow();
    }

    private void open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) {
            stack.peek().pause();
        }
        stack.push(controller);
        controller.setup();
        follow();
    }

    /** Starts what the app asked for: activities, services; drops finished activities and resumes the one below. */
    private void follow() throws ClassNotFoundException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20; i++) {
            Intent next = shadowOf(app).getNextStartedActivity();
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            boolean popped = false;
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                stack.pop().pause().stop().destroy();
                popped = true;
            }
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                open(next);
            } else if (next != null) {
                System.out.println("-> outside intent: " + next);
            } else if (popped && !stack.isEmpty()) {
                stack.peek().restart().resume();
            }
            if (next == null && service == null && !popped) {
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

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            return dialog.getWindow().getDecorView();
        }
        return stack.peek().get().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null && !stack.isEmpty()) {
            view = stack.peek().get().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName);
        }
        return view;
    }

    private void shot(String name) throws Exception {
        View root = root();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("   dialog: ").append(dialog.getClass().getName()).append('\n');
        }
        List<String> texts = new ArrayList<>();
        if (!stack.isEmpty()) {
            texts(root(), texts);
        }
        out.append("   texts: ").append(texts);
        System.out.println(out);
    }

    private static void texts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
