/*
 * Checks StorageUtil against Robolectric's StatFs shadow, along with its size formatting. The
 * first test registers a volume of 1000 blocks, 300 free and 250 available, then compares
 * SDCardInfo with a StatFs for the same path. The second test turns byte counts into a value and a
 * unit.
 */
package com.pelrivik.android.base.utils;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.os.StatFs;

import com.pelrivik.android.base.utils.model.SDCardInfo;
import com.pelrivik.android.base.utils.model.StorageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void reportsTheVolumeAsStatFsDoes() {
        // The arguments are total, free and available blocks, so used is 1000 - 250 = 750 blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 300, 250);
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        SDCardInfo info = StorageUtil.getSDCardInfo();
        assertEquals(statFs.getTotalBytes(), info.total);
        assertEquals(statFs.getAvailableBytes(), info.free);
        assertEquals(info.total - info.free, info.used);
        // The product of 750 blocks and the block size shows that free comes from the available
        // blocks (250), not the free blocks (300).
        assertEquals(750L * statFs.getBlockSizeLong(), info.used);
    }

    @Test
    public void convertsBytesToValueAndUnit() {
        // 1536 bytes is 1536 / 1024 = 1.5 KB.
        StorageSize size = StorageUtil.convertStorageSize(1536);
        assertEquals(1.5, size.value, 0.0001);
        assertEquals("KB", size.unit);
        assertEquals("B", StorageUtil.convertStorageSize(0).unit);
        // 3L << 30 is 3 × 1073741824 bytes, exactly 3 GB in 1024-based units.
        assertEquals("GB", StorageUtil.convertStorageSize(3L << 30).suffix);
        // 5L << 19 is 5 × 524288 = 2621440 bytes, which is 2.5 MB.
        assertEquals("2.5MB", StorageUtil.formatFileSize(5L << 19));
    }
}
