/*
 * Robolectric tests for picture cleaning. They write real files under the emulated SD storage,
 * then either call the scan and recycle-bin utilities directly or drive screens built with
 * Robolectric. Work that runs off the main thread is awaited with short real sleeps alternating
 * with main-looper idles, and each wait is capped by a retry count. State outlives a single test
 * in files on storage, the IntentModel singleton, the preference helper and the shared scan
 * manager, which the @After method settles. Several tests delete their own files before asserting,
 * so a failed assertion does not leave them for later tests.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.imageclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelrivik.android.base.common.Constants;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ImageCategoryUtil;

import android.content.Intent;

import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.ImageCleanFileData;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.DepthCleanPhotosActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The home screen's mode 7 opens the picture scan, which opens its result screen; similar photos are grouped by hash distance; the recycle bin restores pictures and drops only those older than 7 days. */
@RunWith(RobolectricTestRunner.class)
public class ImageCleanTest {

    /** The home screen's junk scan is ended, so the shared scan manager is idle for the next test. */
    @After
    public void endHomeScan() {
        // A no-op callback is handed to the shared manager. Idling the main looper afterwards runs
        // whatever that call posted inside this test rather than in the next one.
        TrashCleanGlobalManager.getInstance().waitForScan(() -> { });
        ShadowLooper.idleMainLooper();
    }

    /**
     * Writes size zero bytes to the path, creating missing parent folders and overwriting any file
     * already there. If the folders cannot be made, the stream constructor fails with
     * FileNotFoundException.
     */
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
        // The exact count of 1 ties this check to whatever the Screenshots folder holds when the
        // test runs.
        assertEquals(1, ImageCategoryUtil.Companion.getScreenshotFiles().size());
    }

    /** A photo 16 hash digits from the others stays out of their group (the limit is 8). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void similarPhotosAreGroupedApartFromADifferentOne() throws Exception {
        String camera = FileConstants.Companion.getCameraDir();
        // a and b are pixel-for-pixel equal, so their difference is zero. The third image swaps
        // black and white, which makes it the farthest apart of the three.
        File a = halves(camera + "/a.png", false);
        File b = halves(camera + "/b.png", false);
        File inverse = halves(camera + "/c.png", true);
        // The groups are computed before the broken file exists, so that file cannot show up in
        // them.
        java.util.HashMap<String, java.util.ArrayList<String>> groups = ImageCategoryUtil.Companion.getSimilarImageGroups();
        // Ten zero bytes named .jpg cannot be decoded as an image, and the image list is expected
        // to leave it out.
        File broken = file(FileConstants.Companion.getDcimDir() + "/broken.jpg", 10);
        assertFalse(ImageCategoryUtil.Companion.getImageFiles().contains(broken));
        broken.delete();
        a.delete();
        b.delete();
        inverse.delete();
        // There must be exactly one group, holding a and b. Both sides are turned into sets, so
        // the order of paths inside the group does not matter.
        assertEquals(1, groups.size());
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(a.getPath(), b.getPath())),
                new java.util.HashSet<>(groups.values().iterator().next()));
    }

    /** A 200 px PNG, black on the left and white on the right, or the other way round. */
    private File halves(String path, boolean inverse) throws Exception {
        // The colour is picked by (x < 100) != inverse. At x = 50 with inverse false, true !=
        // false gives 0 (black); with inverse true, true != true gives 0xFFFFFF (white). Columns
        // 100 to 199 get the opposite colour.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, (x < 100) != inverse ? 0 : 0xFFFFFF);
            }
        }
        File f = new File(path);
        f.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(image, "png", f);
        return f;
    }

    @Test
    public void recycleBinExpiresAfterSevenDays() throws Exception {
        String trash = FileConstants.Companion.getTrashDir();
        // Both files use the same "0:" name form that the restore test below uses for trashed
        // entries.
        File old = file(trash + "/0:old.jpg", 10);
        File recent = file(trash + "/0:recent.jpg", 10);
        // Eight and six days fall on either side of the 7-day limit named in the class comment, so
        // exactly one file must go and the other must stay.
        old.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        recent.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(6));
        CleanUtils.getInstance().deleteOldFiles(FileConstants.Companion.getRetentionDays());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void pictureScanOpensTheResultWithTheScreenshots() throws Exception {
        File shot = file(Constants.SD_PATH + "/DCIM/Screenshots/shot2.png", 10);
        PhoneHarness.device();
        // Extra "intent_param_mode" 7 makes the home screen start the scan screen during setup.
        // The next line pops that recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_param_mode", 7)).setup().get();
        Intent scan = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(ImageCleanScanActivity.class.getName(), scan.getComponent().getClassName());
        ImageCleanScanActivity activity = Robolectric.buildActivity(ImageCleanScanActivity.class, scan).setup().get();
        // Advancing the looper clock by 3.1 s lets the scan screen's delayed posts run.
        ShadowLooper.idleMainLooper(3100, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = null;
        // Polls for at most 100 × 50 ms of real time, idling the looper each round, until the scan
        // screen has started its next screen.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            next = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        // The screenshot is deleted before the assertions, so a failure does not leave it on
        // storage.
        shot.delete();
        assertEquals(ImageCleanMainActivity.class.getName(), next.getComponent().getClassName());
        // The result screen's data is read from the IntentModel singleton, where the scan left it.
        assertTrue(IntentModel.INSTANCE.getImageCleanData().getSimilarFiles().contains(shot));
    }

    @Test
    public void recycleBinRestoresAPictureToWhereItWas() throws Exception {
        File original = new File(Constants.SD_PATH + "/DCIM/Camera/kept.jpg");
        // Empties the trash folder so the list shows only the entry made below. listFiles returns
        // null when the folder is missing, which the loop guards against.
        File[] old = new File(FileConstants.Companion.getTrashDir()).listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        // The original's path is carried in the trashed file's name through CleanUtils.encodePath.
        // The final assertion checks that the restore put the file back at that path.
        File trashed = file(FileConstants.Companion.getTrashDir() + "/0:" + CleanUtils.encodePath(original.getAbsolutePath()), 10);
        org.robolectric.android.controller.ActivityController<TrashActivity> controller =
                Robolectric.buildActivity(TrashActivity.class).setup().visible();
        TrashActivity activity = controller.get();
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.rvTrash);
        // Waits at most 50 × 50 ms until the adapter reports at least two items.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        activity.findViewById(R.id.p_title_bar_right_text).performClick();
        activity.findViewById(R.id.btnRecover).performClick();
        // Only real time passes here, with no looper idle, because the file is moved off the main
        // thread.
        for (int i = 0; i < 50 && trashed.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300); // the restore ends on the main thread; the screen then closes before its toast
        ShadowLooper.idleMainLooper();
        controller.pause().stop().destroy();
        // delete() returning true proves the file is back in its folder, and it also removes the
        // file for later tests.
        assertTrue(original.delete());
    }

    /** Pictures moved to the recycle bin from one set leave every set that holds them, chosen there or not. */
    @Test
    public void deletedPhotosLeaveEverySet() throws Exception {
        String camera = FileConstants.Companion.getCameraDir();
        File a = file(camera + "/a.jpg", 10);
        File b = file(camera + "/b.jpg", 10);
        ImageCleanFileData data = new ImageCleanFileData();
        data.getBlurFiles().addAll(java.util.Arrays.asList(a, b));
        // Both files form one similar set under the key "set"; the same two are also listed as
        // blurry.
        data.getSimilarFileGroups().put("set", new java.util.ArrayList<>(java.util.Arrays.asList(a.getPath(), b.getPath())));
        // The screen reads its data from this singleton, so the data must be set before the screen
        // is built.
        IntentModel.INSTANCE.setDuplicateImageData(data);
        com.pelrivik.android.base.utils.SPHelper.getInstance().putBoolean("image_move_to_trash_donot_disturb", true);
        DepthCleanPhotosActivity screen = Robolectric.buildActivity(DepthCleanPhotosActivity.class).setup().get();
        // the screen opens with the recommended choice (every blurry one, all but a similar set's first): Delete moves them to the bin
        screen.findViewById(R.id.layout_func).performClick();
        // Up to 100 rounds, each 50 ms of real time plus 100 ms of looper time, until the set's
        // list is empty.
        for (int i = 0; i < 100 && !data.getSimilarFileGroups().get("set").isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(a.exists() || b.exists());
        assertTrue(data.getBlurFiles().isEmpty());
        assertTrue(data.getSimilarFileGroups().get("set").isEmpty());
    }
}
