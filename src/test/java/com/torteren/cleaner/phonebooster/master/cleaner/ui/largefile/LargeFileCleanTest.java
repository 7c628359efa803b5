/*
 * Robolectric tests for large-file cleaning. They create big files by setting their length, then
 * run the large-file scan through a presenter or through CleanUtils and check grouping, deletion
 * and the white list. Other cases check the clean tip's dialog text and that a picture opens in
 * the photo browser with its delete button shown. The presenter's loading runs off the main thread
 * and is awaited by polling isLoading between looper idles.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.pelrivik.android.base.common.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.LargeFileBean;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashChild;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

import uk.co.senab.photoview.PhotoView;

/** A big video on the storage is listed in the video group and deleted through the presenter. */
@RunWith(RobolectricTestRunner.class)
public class LargeFileCleanTest {

    /**
     * 60 × 1024 × 1024 = 62,914,560 bytes, well above the 10 MB bound given by the white-list
     * test.
     */
    private static File big(String path) throws Exception {
        return sized(path, 60L * 1024 * 1024);
    }

    private static File sized(String path, long size) throws Exception {
        File file = new File(Constants.SD_PATH + path);
        file.getParentFile().mkdirs();
        // setLength sets the file's size without the test writing any bytes.
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        }
        return file;
    }

    @Test
    public void bigVideoIsGroupedAndDeleted() throws Exception {
        File video = big("/Movies/big.mp4");
        org.robolectric.android.controller.ActivityController<LargeFileCleanActivity> screen =
                Robolectric.buildActivity(LargeFileCleanActivity.class).setup();
        LargeFileCleanActivity activity = screen.get();
        // A presenter separate from the screen's own is built on the live activity, which is
        // passed for both arguments.
        LargeFileCleanPresenter presenter = new LargeFileCleanPresenter(activity, activity);
        presenter.load();
        // Polls at most 50 × 100 ms while the presenter reports it is loading.
        for (int i = 0; i < 50 && presenter.isLoading(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        long videos = 0;
        for (TrashGroup group : presenter.getGroups()) {
            // The && short-circuits, so a group with zero total size is never asked for its first
            // child. The count must come to exactly one.
            if (group.getTotalSize() > 0 && group.childList.get(0).path.equals(video.getAbsolutePath())) {
                videos++;
            }
        }
        assertEquals(1, videos);
        presenter.deleteFile(video.getAbsolutePath());
        // The screen is torn down before the file check, so the presenter's work ends with it.
        screen.pause().stop().destroy();
        assertFalse(video.exists());
    }

    /** The clean tip's button that goes on to the delete dialog says so. */
    @Test
    public void cleanTipGoesOnWithDelete() {
        LargeFileCleanActivity activity = Robolectric.buildActivity(LargeFileCleanActivity.class).setup().get();
        activity.onCleanClick();
        android.app.Dialog tip = ShadowDialog.getLatestDialog();
        // The tip's btn_cancel button is the one that carries the "Delete" text.
        assertEquals("Delete", ((android.widget.Button) tip.findViewById(R.id.btn_cancel)).getText().toString());
    }

    /** A big file the user put on the white list is left out of the next scan, as is a file of 10 MB or less. */
    @Test
    public void whiteListedFileIsSkippedByTheScan() throws Exception {
        File kept = big("/Movies/kept.mp4");
        File other = big("/Movies/other.mp4");
        // Exactly 10 × 1024 × 1024 = 10,485,760 bytes, which sits on the "10 MB or less" side and
        // so is left out of the scan.
        File small = sized("/Movies/small.mp4", 10L * 1024 * 1024);
        TrashChild child = new TrashChild();
        child.setName(kept.getName());
        child.setPath(kept.getAbsolutePath());
        child.setTrashType(9);
        TrashWhiteListInfoDaoHelper.getInstance().add(child);
        java.util.List<String> found = new java.util.ArrayList<>();
        // The scan is called directly, with no screen, and only its video list is read.
        for (LargeFileBean bean : CleanUtils.getInstance().collectLargeFiles(false).getVideoList()) {
            found.add(bean.path);
        }
        // The white-list entry and all three files are removed before the assertion, so a failure
        // leaves nothing for other tests.
        TrashWhiteListInfoDaoHelper.getInstance().remove(kept.getAbsolutePath(), null);
        kept.delete();
        other.delete();
        small.delete();
        // Equality with a one-item list requires the scan to find only the other file.
        assertEquals(java.util.Collections.singletonList(other.getAbsolutePath()), found);
    }

    /** A picture in the list opens in the photo browser, with its delete button on the screen. */
    @Test
    public void photoOpensInTheBrowser() throws Exception {
        File photo = sized("/Pictures/big.jpg", 1024);
        // A bare activity stands in as the launcher, so its recorded started intent is the
        // browser's.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Starts the browser with a one-path list, opened at index 0.
        PhotoBrowseActivity.Companion.start(list, Collections.singletonList(photo.getAbsolutePath()), 0);
        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(browser.findViewById(R.id.iv_photo) instanceof PhotoView);
        assertTrue(browser.findViewById(R.id.btnDel).isShown());
        photo.delete();
    }
}
