/*
 * Drives the downloads clean screen under Robolectric with real files on disk. Each test writes
 * zero-filled files of known sizes, scans them with DownloadClearScanHelper or lets deep clean do
 * so, and reaches DownloadClearChooseActivity through the helper kept in IntentModel.INSTANCE.
 * Deletes go through an AppSpecialMediaSelectCollection and an
 * AppSpecialFileCalculateProgressDialog shown on the screen. The results arrive later, so runUntil
 * polls the disk or the adapter while draining the main looper. IntentModel.INSTANCE is shared
 * between the screens, so its helper has to be in place before the screen that reads it is built.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.BaseExpandableAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.IntelligentInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.IntelligentTransitionAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

/** Downloads clean, as DepthCleanActivity.onDownloadClick opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadClearTest {
    /**
     * The Robolectric application, used to grant storage permissions and to build each selection
     * collection.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the folder if needed and writes size zero bytes, so the file's length equals size:
     * put(dl, "a.pdf", 300) gives a 300-byte file. A file that already has that name is
     * overwritten.
     */
    private static File put(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    /**
     * Checks the condition before each round and runs at most 200 rounds of a 20 ms real sleep
     * plus a main-looper drain, about four seconds in all. It returns quietly on timeout, so the
     * assert after it reports the failure.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The files in Download/ are found and listed; the chosen one is deleted, the other stays. */
    @Test
    public void downloadFilesFoundAndChosenOneDeleted() throws Exception {
        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File pdf = put(dl, "a.pdf", 300);
        File jpg = put(dl, "b.jpg", 200);
        DownloadClearScanHelper helper = new DownloadClearScanHelper();
        helper.scanPaths(new String[]{dl.getPath()}, null, dl.getName());
        // 300 + 200 = 500 bytes across the two files just written, as two media entries.
        assertEquals(500, helper.getTotalSize());
        assertEquals(2, helper.getAllMedia().size());

        // Stored before the activity is built, so that the screen lists this scan.
        IntentModel.INSTANCE.setDownloadScanHelper(helper);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadClearChooseActivity activity = Robolectric.buildActivity(DownloadClearChooseActivity.class).setup().get();
        // The screen stays open once setup is done.
        assertFalse(activity.isFinishing());

        // Choose a.pdf and delete it the way the presenter's confirm does (showCalculateProgress).
        Media chosen = null;
        // Picks the scanned entry whose path is a.pdf. If the scan missed it, chosen stays null
        // and the select call below throws.
        for (Media m : helper.getAllMedia()) {
            if (m.path.equals(pdf.getPath())) chosen = m;
        }
        AppSpecialMediaSelectCollection selection = new AppSpecialMediaSelectCollection(app, 0);
        selection.select(chosen, chosen.timeType);
        AppSpecialFileCalculateProgressDialog progress = new AppSpecialFileCalculateProgressDialog();
        progress.configureForDelete(selection, 0, false, false);
        progress.show(activity.getSupportFragmentManager());
        // Waits for the file to leave the disk, since the delete is not done when show returns.
        runUntil(() -> !pdf.exists());

        assertFalse(pdf.exists());
        // Only the selected file goes: b.jpg is still on disk.
        assertTrue(jpg.exists());
        // the list, the All tab's own copies, drops the deleted file
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.file_recycler_view);
        // The adapter also holds rows that are not Media, and the instanceof check skips them.
        java.util.function.BooleanSupplier gone = () -> ((BaseExpandableAdapter) list.getAdapter()).getData().stream()
                .noneMatch(row -> row instanceof Media && ((Media) row).path.equals(pdf.getPath()));
        // The list can update after the file is gone, so the test waits a second time.
        runUntil(gone);
        assertTrue(gone.getAsBoolean());
    }

    /** After a delete on the downloads screen, deep clean's Download row shows what is left, however many tabs hear of it. */
    @Test
    public void deepCleanDownloadRowShowsWhatIsLeft() throws Exception {
        // the folder deep clean scans, fixed when its class loads
        File dl = new File(FileConstants.Companion.getDownloadDir());
        // 4000 + 2000 bytes go into the folder, and the later delete of small.pdf should take
        // exactly 2000 off the row.
        put(dl, "big.zip", 4000);
        File small = put(dl, "small.pdf", 2000);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The controller is kept so that deep clean can be paused, stopped and later restarted
        // around the downloads screen.
        ActivityController<DepthCleanActivity> deep = Robolectric.buildActivity(DepthCleanActivity.class).setup();
        RecyclerView rows = deep.get().findViewById(R.id.recyclerView);
        Supplier<IntelligentInfo> row = () -> ((IntelligentTransitionAdapter) rows.getAdapter()).getData().stream()
                .filter(info -> info.getMoreRecommendType() == 3).findFirst().orElse(null);
        // the "more" tab opens once the first scan is done, and scans the Download folder
        for (int i = 0; i < 100 && row.get() == null; i++) {
            // Each round clicks the tab again, sleeps 50 ms of real time and moves the looper 500
            // ms. After 100 rounds the row may still be null, and the next line then throws.
            deep.get().findViewById(R.id.tabBtn2).performClick();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The row's total before the delete, used as the baseline for the final check.
        long before = row.get().getTotalSize();
        // Layout makes the RecyclerView bind view holders; without it
        // findViewHolderForAdapterPosition returns null.
        rows.measure(480, 2000);
        rows.layout(0, 0, 480, 2000);
        rows.findViewHolderForAdapterPosition(((IntelligentTransitionAdapter) rows.getAdapter()).getData().indexOf(row.get()))
                .itemView.findViewById(R.id.tvBtn).performClick();
        // The intent the row's button started is captured, then replayed to build the downloads
        // screen as the phone would open it.
        android.content.Intent open = shadowOf(deep.get()).getNextStartedActivity();
        deep.pause().stop();
        ActivityController<DownloadClearChooseActivity> screen = Robolectric.buildActivity(DownloadClearChooseActivity.class, open).setup();

        // This helper is the one that deep clean's path put into IntentModel; the test never set
        // it here.
        Media chosen = IntentModel.INSTANCE.getDownloadScanHelper().getAllMedia().stream()
                .filter(m -> m.path.equals(small.getPath())).findFirst().get();
        AppSpecialMediaSelectCollection selection = new AppSpecialMediaSelectCollection(app, 0);
        selection.select(chosen, chosen.timeType);
        AppSpecialFileCalculateProgressDialog progress = new AppSpecialFileCalculateProgressDialog();
        progress.configureForDelete(selection, 0, false, false);
        progress.show(screen.get().getSupportFragmentManager());
        // each open tab drops the file from the scan helper (the first one finds it) and tells deep clean
        runUntil(() -> IntentModel.INSTANCE.getDownloadScanHelper().getAllMedia().stream().noneMatch(m -> m.path.equals(small.getPath())));
        // One more drain runs anything still posted after the helper dropped the file.
        shadowOf(Looper.getMainLooper()).idle();
        screen.pause().stop().destroy();
        // Restarting and resuming deep clean makes its row show the state after the delete.
        deep.restart().resume();
        // The row drops by the deleted file exactly once, even if several tabs report it: from
        // 6000 bytes of these files, 4000 remain.
        assertEquals(before - 2000, row.get().getTotalSize());
    }

    /** After Select all, the files' rows show their ticks, and a second Select all clears them. */
    @Test
    public void selectAllTicksTheRows() throws Exception {
        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File pdf = put(dl, "c.pdf", 300);
        DownloadClearScanHelper helper = new DownloadClearScanHelper();
        // A single 300-byte file is scanned, so Select all has one row to tick.
        helper.scanPaths(new String[]{dl.getPath()}, null, dl.getName());
        IntentModel.INSTANCE.setDownloadScanHelper(helper);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadClearChooseActivity activity = Robolectric.buildActivity(DownloadClearChooseActivity.class).setup().get();
        // a tap within half a second of the last one (the clock starts at 0) is dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The first fragment's list is measured and laid out so that its view holders exist and
        // show the current ticks.
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.file_recycler_view);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        java.util.List<?> rows = ((BaseExpandableAdapter) list.getAdapter()).getData();
        // Walks the adapter rows to the index of c.pdf's Media row. If no such row exists,
        // rows.get throws once the end is passed.
        int row = 0;
        while (!(rows.get(row) instanceof Media && ((Media) rows.get(row)).path.equals(pdf.getPath()))) row++;
        ImageView tick = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_select_media);
        // A ticked row's image comes from the ic_choose drawable.
        assertEquals(com.pelrivik.android.base.R.drawable.ic_choose, shadowOf(tick.getDrawable()).getCreatedFromResId());
        // with every file ticked, Select all unticks them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btn_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laying out again rebinds the row after the second tap, so the tick shows its new state.
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        tick = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_select_media);
        // The second Select all leaves the row unticked, drawn from ic_un_choose.
        assertEquals(com.pelrivik.android.base.R.drawable.ic_un_choose, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }
}
