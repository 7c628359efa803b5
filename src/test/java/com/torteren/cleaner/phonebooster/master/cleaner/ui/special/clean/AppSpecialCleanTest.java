package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.AppSpecialClean;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.receiver.AppInstallReceiver;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.DeleteFileConfirmDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange.AppSpecialArrangeScanHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppCachePathHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Special app clean, WhatsApp's media folders. */
@RunWith(RobolectricTestRunner.class)
public class AppSpecialCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;
    private File note;
    /** Each test that taps starts an hour past the one before (the clock restarts, the guard's last tap stays). */
    private static int hours;

    private static File put(String dir, String name, int size) throws IOException {
        new File(dir).mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void whatsAppInstalledWithMedia() throws Exception {
        PackageInfo wa = new PackageInfo();
        wa.packageName = "com.whatsapp";
        wa.applicationInfo = new android.content.pm.ApplicationInfo();
        wa.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(wa);
        AppInstallReceiver.register(app);
        runUntil(() -> AppInstallReceiver.isAppInstalled("com.whatsapp"));
        photo = put(Constants.IMAGE_DIR, "IMG-1.jpg", 400);
        note = put(Constants.VOICE_DIR, "PTT-1.opus", 100);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private AppSpecialCleanActivity scanned() throws Exception {
        AppSpecialCleanActivity activity = Robolectric.buildActivity(AppSpecialCleanActivity.class).setup().get();
        // the scan view covers the result until the background scan ends
        runUntil(() -> !activity.findViewById(R.id.scan_view).isShown());
        return activity;
    }

    /** The screen scans WhatsApp's media folders and, the scan view gone, shows what it found. */
    @Test
    public void messagingAppMediaIsScannedOnTheScreen() throws Exception {
        AppSpecialCleanActivity activity = scanned();
        assertFalse(activity.findViewById(R.id.scan_view).isShown());
        assertEquals("400B", ((TextView) activity.findViewById(R.id.type_pic_size)).getText().toString());
    }

    /** The Images row's chooser, with its first group opened by a tap. */
    private static AppSpecialMediaChooseActivity openImagesGroup(AppSpecialCleanActivity activity) {
        // a tap within a second of the last one (kept from earlier tests too) counts as a double click
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(++hours));
        activity.findViewById(R.id.type_pic_layout).performClick();
        AppSpecialMediaChooseActivity chooser = Robolectric.buildActivity(AppSpecialMediaChooseActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView list = chooser.findViewById(R.id.file_recycler_view);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return chooser;
    }

    /** The Images row opens the chooser; its group opens on a tap and shows the photo's cell. */
    @Test
    public void imagesRowOpensTheChooser() throws Exception {
        RecyclerView list = openImagesGroup(scanned()).findViewById(R.id.file_recycler_view);
        assertEquals("400B", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_video_time)).getText().toString());
    }

    /** After a visit, the app cache paths the junk scan reads for WhatsApp hold none of its media folders. */
    @Test
    public void visitLeavesTheMediaOutOfTheJunkPaths() throws Exception {
        scanned();
        assertFalse(AppCachePathHelper.getInstance().getCachePaths("com.whatsapp").contains(Constants.IMAGE_DIR));
    }

    /** Of the scanned media, the one chosen is deleted and the other stays. */
    @Test
    public void chosenMediaFileIsDeleted() throws Exception {
        AppSpecialArrangeScanHelper helper = new AppSpecialArrangeScanHelper();
        helper.scanClean(AppSpecialClean.WHATSAPP);
        List<Media> images = helper.getMediaList(1);
        assertEquals(1, images.size());
        assertEquals(1, helper.getMediaList(4).size());

        AppSpecialCleanActivity host = Robolectric.buildActivity(AppSpecialCleanActivity.class).setup().get();
        AppSpecialMediaSelectCollection selection = new AppSpecialMediaSelectCollection(app, 1);
        selection.select(images.get(0), 0);
        AppSpecialFileCalculateProgressDialog progress = new AppSpecialFileCalculateProgressDialog();
        progress.configureForDelete(selection, 1, true, false);
        progress.show(host.getSupportFragmentManager());
        runUntil(() -> !photo.exists());

        assertFalse(photo.exists());
        assertTrue(note.exists());
    }

    /** A photo deleted in the Images chooser leaves the WhatsApp screen's Images size. */
    @Test
    public void deletedPhotoLeavesTheImagesSize() throws Exception {
        assertTapThenDeleteRemovesThePhoto(1, R.id.item_select_media);
    }

    /** A tap on the Images group's mark chooses the group's photos, which Delete then deletes. */
    @Test
    public void groupMarkChoosesTheGroupForDelete() throws Exception {
        assertTapThenDeleteRemovesThePhoto(0, R.id.group_choose_all);
    }

    /**
     * In the opened Images group, taps that view of the row at that position, then Delete and its confirm; the
     * photo goes and the WhatsApp screen's Images size reads 0B.
     */
    private void assertTapThenDeleteRemovesThePhoto(int position, int viewId) throws Exception {
        AppSpecialCleanActivity activity = scanned();
        AppSpecialMediaChooseActivity chooser = openImagesGroup(activity);
        RecyclerView list = chooser.findViewById(R.id.file_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        chooser.findViewById(R.id.btn_delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ((DeleteFileConfirmDialog) chooser.getSupportFragmentManager().findFragmentByTag(DeleteFileConfirmDialog.class.getCanonicalName()))
                .getDialog().findViewById(R.id.btn_confirm).performClick();
        TextView images = activity.findViewById(R.id.type_pic_size);
        for (int i = 0; i < 100 && !images.getText().toString().equals("0B"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
        assertFalse(photo.exists());
        assertEquals("0B", images.getText().toString());
    }
}
