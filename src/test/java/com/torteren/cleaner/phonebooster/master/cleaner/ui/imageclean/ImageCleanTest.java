package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrivik.android.base.common.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ImageCategoryUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** J6: screenshots are found, and the recycle bin drops only pictures older than 7 days. */
@RunWith(RobolectricTestRunner.class)
public class ImageCleanTest {

    private File file(String path, int size) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void screenshotsAreFoundInDcim() throws Exception {
        file(Constants.SD_PATH + "/DCIM/Screenshots/shot1.png", 10);
        assertEquals(1, ImageCategoryUtil.Companion.getScreenshotFiles().size());
    }

    @Test
    public void recycleBinExpiresAfterSevenDays() throws Exception {
        String trash = FileConstants.Companion.getTrashDir();
        File old = file(trash + "/0:old.jpg", 10);
        File recent = file(trash + "/0:recent.jpg", 10);
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        recent.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6));
        CleanUtils.getInstance().deleteOldFiles(FileConstants.Companion.getRetentionDays());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }
}
