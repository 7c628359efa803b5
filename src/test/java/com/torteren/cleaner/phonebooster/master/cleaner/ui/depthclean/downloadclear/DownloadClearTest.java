package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.adapter.expand.BaseExpandableAdapter;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** DRAFT (passed once in c-special at 1170b20, then removed from the tree; ToastUtils.showToast logs an NPE from ToastCompat on SDK 35 at the end of the delete). J8 downloads clean, as DepthCleanActivity.onDownloadClick opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadClearTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static File put(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** J8: the files in Download/ are found and listed; the chosen one is deleted, the other stays. */
    @Test
    public void downloadFilesFoundAndChosenOneDeleted() throws Exception {
        File dl = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File pdf = put(dl, "a.pdf", 300);
        File jpg = put(dl, "b.jpg", 200);
        DownloadClearScanHelper helper = new DownloadClearScanHelper();
        helper.scanPaths(new String[]{dl.getPath()}, null, dl.getName());
        assertEquals(500, helper.getTotalSize());
        assertEquals(2, helper.getAllMedia().size());

        IntentModel.INSTANCE.setDownloadScanHelper(helper);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadClearChooseActivity activity = Robolectric.buildActivity(DownloadClearChooseActivity.class).setup().get();
        assertFalse(activity.isFinishing());

        // Choose a.pdf and delete it the way the presenter's confirm does (showCalculateProgress).
        Media chosen = null;
        for (Media m : helper.getAllMedia()) {
            if (m.path.equals(pdf.getPath())) chosen = m;
        }
        AppSpecialMediaSelectCollection selection = new AppSpecialMediaSelectCollection(app, 0);
        selection.select(chosen, chosen.timeType);
        AppSpecialFileCalculateProgressDialog progress = new AppSpecialFileCalculateProgressDialog();
        progress.configureForDelete(selection, 0, false, false);
        progress.show(activity.getSupportFragmentManager());
        runUntil(() -> !pdf.exists());

        assertFalse(pdf.exists());
        assertTrue(jpg.exists());
        // the list, the All tab's own copies, drops the deleted file
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.file_recycler_view);
        java.util.function.BooleanSupplier gone = () -> ((BaseExpandableAdapter) list.getAdapter()).getData().stream()
                .noneMatch(row -> row instanceof Media && ((Media) row).path.equals(pdf.getPath()));
        runUntil(gone);
        assertTrue(gone.getAsBoolean());
    }
}
