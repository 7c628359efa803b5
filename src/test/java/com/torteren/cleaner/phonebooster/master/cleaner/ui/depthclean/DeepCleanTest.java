package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import com.pelrivik.android.base.common.Constants;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The deep scan finds the junk, screenshots and same photos put on the storage; clean deletes only the checked junk. */
@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // the app scans Constants.STORAGE_ROOT, fixed when the class loads (each test has its own storage folder)
    private final File root = new File(Constants.STORAGE_ROOT);

    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private File file(String dir, String name) throws Exception {
        File folder = new File(root, dir);
        folder.mkdirs();
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[8192]);
        }
        return f;
    }

    /** A plain 400 px PNG in DCIM/Camera. */
    private File photo(String name) throws Exception {
        File f = new File(root, "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(400, 400, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    @Test
    public void scanListsJunkAndScreenshotsAndCleanDeletesTheCheckedJunk() throws Exception {
        File leftover = file("com.gone.app", "cache.bin").getParentFile();
        File shot = file("DCIM/Screenshots", "shot1.png");
        // 32 same photos, enough that the picture scans the step starts end after the step's own work
        java.util.List<File> photos = new java.util.ArrayList<>();
        for (int i = 0; i < 32; i++) {
            photos.add(photo(i + ".png"));
        }
        DepthCleanActivity screen = Robolectric.buildActivity(DepthCleanActivity.class).setup().get();
        // the media step runs on an RxJava 1 io thread: wait until the result is shown
        for (int i = 0; i < 100 && !screen.findViewById(R.id.layout_func).isShown(); i++) {
            Thread.sleep(100);
            idle(2_000);
        }
        assertTrue(screen.findViewById(R.id.layout_func).isShown());
        // the junk group (leftover folder, checked) and the screenshot group (unchecked) at least
        assertTrue(((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount() >= 2);
        assertTrue(((IntelligentTransitionAdapter) ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter()).getData().stream()
                .flatMap(row -> row.getList().stream()).anyMatch(item -> item.getTitle().equals(screen.getString(R.string.DeepScan_Duplicatepicture))));
        photos.forEach(File::delete);
        // With the photo group picked, clean first asks, in words that say what it will do
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        Runnable togglePhotos = () -> {
            for (int p = 0; p < rows.getAdapter().getItemCount(); p++) {
                rows.scrollToPosition(p);
                idle(10);
                RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(p);
                android.widget.TextView type = row == null ? null : row.itemView.findViewById(R.id.tvType);
                if (type != null && screen.getString(R.string.DeepScan_Photo_Clean).contentEquals(type.getText())) {
                    row.itemView.findViewById(R.id.choose_all).performClick();
                    return;
                }
            }
        };
        togglePhotos.run();
        screen.findViewById(R.id.layout_func).performClick();
        idle(100);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Please note", ((android.widget.TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Delete", ((android.widget.TextView) ask.findViewById(R.id.btn_confirm)).getText().toString());
        ask.findViewById(R.id.btn_cancel).performClick();
        idle(100);
        // the photos are left out again; the junk alone is cleaned once the question is answered
        togglePhotos.run();
        screen.findViewById(R.id.layout_func).performClick();
        idle(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent cleaning = shadowOf(screen).getNextStartedActivity();
        assertEquals(DepthCleanAnimationActivity.class.getName(), cleaning.getComponent().getClassName());
        DepthCleanAnimationActivity anim = Robolectric.buildActivity(DepthCleanAnimationActivity.class, cleaning).setup().get();
        idle(20_000);
        assertFalse(leftover.exists());
        assertTrue(shot.exists());
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertEquals(DepthCleanResultActivity.class.getName(), result.getComponent().getClassName());
    }
}
