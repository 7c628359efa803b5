package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelrivik.android.base.common.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;

/** J7: a big video on the storage is listed in the video group and deleted through the presenter. */
@RunWith(RobolectricTestRunner.class)
public class LargeFileCleanTest {

    @Test
    public void bigVideoIsGroupedAndDeleted() throws Exception {
        File video = new File(Constants.SD_PATH + "/Movies/big.mp4");
        video.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(video, "rw")) {
            raf.setLength(60L * 1024 * 1024);
        }
        LargeFileCleanActivity activity = Robolectric.buildActivity(LargeFileCleanActivity.class).setup().get();
        LargeFileCleanPresenter presenter = new LargeFileCleanPresenter(activity, activity);
        presenter.load();
        for (int i = 0; i < 50 && presenter.isLoading(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        long videos = 0;
        for (TrashGroup group : presenter.getGroups()) {
            if (group.getTotalSize() > 0 && group.childList.get(0).path.equals(video.getAbsolutePath())) {
                videos++;
            }
        }
        assertEquals(1, videos);
        presenter.deleteFile(video.getAbsolutePath());
        assertFalse(video.exists());
    }
}
