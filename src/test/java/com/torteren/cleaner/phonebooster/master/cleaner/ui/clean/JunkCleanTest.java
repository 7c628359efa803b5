/*
 * Tests the junk clean end to end and through its rules. Junk files are written under
 * Constants.STORAGE_ROOT. The TrashListActivity scan runs, its clean button starts
 * TrashCleanAnimationActivity, and the test checks that files are deleted and a result size is
 * passed on. Other tests call the CleanUtils collectors directly, seeded through DAO helpers: an
 * ad-garbage library, a white list, and a stored cache path. Both Rx schedulers are trampolined so
 * scans run on the test thread, and the main looper is advanced to let the screens' timed steps
 * finish. Storage permissions are granted before each test.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import androidx.collection.ArrayMap;

import com.pelrivik.android.base.common.Constants;
import com.pelrivik.android.base.model.AppInfo;
import com.syvitia.common.DeviceUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AdsGarbageDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.AppCacheDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AdsGarbageModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppCacheModel;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.UninstallResidual;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The junk scan finds what is put on the storage, and the clean deletes the checked items; leftover and cache rules. */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    // The app scans Constants.STORAGE_ROOT, fixed when the class loads; each Robolectric test has its own storage
    // folder, so the junk goes where the app looks.
    private final File root = new File(Constants.STORAGE_ROOT);

    /**
     * Both RxJava 2 schedulers run synchronously, and both storage permissions are granted, before
     * any screen is built.
     */
    @Before
    public void setUp() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The reset restores the normal schedulers for later test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Advances only the main looper's simulated clock. No real time passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Creates the folder under the scan root and writes a 4096-byte cache.bin into it. It returns
     * the folder, not the file.
     */
    private File junk(String dir) throws Exception {
        File folder = new File(root, dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "cache.bin"))) {
            out.write(new byte[4096]);
        }
        return folder;
    }

    @Test
    public void scanFindsLeftoverFolderAndCleanDeletesIt() throws Exception {
        File leftover = junk("com.gone.app");
        TrashListActivity list = Robolectric.buildActivity(TrashListActivity.class).setup().get();
        // Fifteen seconds of looper time let the scan and its timed steps finish before the clean
        // button is clicked.
        idle(15_000);
        list.findViewById(R.id.btn_trash_clean).performClick();
        Intent cleaning = shadowOf(list).getNextStartedActivity();
        assertEquals(TrashCleanAnimationActivity.class.getName(), cleaning.getComponent().getClassName());
        TrashCleanAnimationActivity anim = Robolectric.buildActivity(TrashCleanAnimationActivity.class, cleaning).setup().get();
        idle(15_000);
        assertFalse(leftover.exists());
        Intent result = shadowOf(anim).getNextStartedActivity();
        assertEquals(TrashCleanResultActivity.class.getName(), result.getComponent().getClassName());
        // The result screen receives a positive cleaned size, read from this extra.
        assertTrue(result.getLongExtra("intent_trash_result_size", 0) > 0);
    }

    @Test
    public void adJunkCleanDeletesEveryAdItemsFilesNotOnlyTheLast() throws Exception {
        // Two library rows of different cache types give two ad items (trash type 33) in the ad group.
        File first = junk("AdCacheOne");
        File second = junk("AdCacheTwo");
        AdsGarbageDaoHelper library = new AdsGarbageDaoHelper();
        // Each library row points at one of the two folders by its path.
        library.insertAppCache(new AdsGarbageModel(null, "com.ads.one", null, first.getPath(), "ad_cache"));
        library.insertAppCache(new AdsGarbageModel(null, "com.ads.two", null, second.getPath(), "ad_cache"));
        TrashListActivity list = Robolectric.buildActivity(TrashListActivity.class).setup().get();
        idle(15_000);
        list.findViewById(R.id.btn_trash_clean).performClick();
        Intent cleaning = shadowOf(list).getNextStartedActivity();
        Robolectric.buildActivity(TrashCleanAnimationActivity.class, cleaning).setup();
        idle(15_000);
        // Both folders' files must be gone, so each ad item in the group is cleaned.
        assertFalse(new File(first, "cache.bin").exists());
        assertFalse(new File(second, "cache.bin").exists());
    }

    @Test
    public void leftoverRuleSkipsInstalledAppsAndPlainFolders() throws Exception {
        // Two 4096-byte files go under com.gone.app, so its leftover size is 2 × 4096 = 8192. The
        // files subfolder is counted inside its parent, not reported apart.
        File gone = junk("com.gone.app");
        junk("com.gone.app/files");
        // com.kept.app is in the installed list passed below, and Music is a plain folder. Neither
        // is reported, which leaves exactly one entry.
        junk("com.kept.app");
        junk("Music");
        AppInfo kept = new AppInfo();
        kept.setPackageName("com.kept.app");
        UninstallResidual found = CleanUtils.getInstance().collectUninstallResidual(root.getPath(),
                Collections.singletonList(kept), false);
        assertEquals(1, found.getFileList().size());
        assertEquals(gone.getAbsolutePath(), found.getFileList().get(0).path);
        assertEquals(8192, found.getFileList().get(0).size);
    }

    @Test
    public void appCacheFolderIsJunkUntilWhiteListed() throws Exception {
        File cache = junk("Android/data/com.kept.app/cache");
        AppInfo kept = new AppInfo();
        kept.setPackageName("com.kept.app");
        // The app's external path is the parent of the cache folder, which is where the collector
        // looks for its cache.
        kept.setExternalPath(cache.getParent());
        ArrayMap<String, List<AppInfo>> apps = new ArrayMap<>();
        // The collector reads the app list from this key.
        apps.put("no_system_app_key", Collections.singletonList(kept));
        assertEquals(cache.getPath(), CleanUtils.getInstance().collectAppCaches(apps, false).getFileList().get(0).path);
        // Once the cache path is white-listed, the same collection totals 0.
        TrashWhiteListInfoDaoHelper.getInstance().addFile(cache.getPath(), 1);
        assertEquals(0, CleanUtils.getInstance().collectAppCaches(apps, false).getTotalSize());
    }

    @Test
    public void storedCachePathMadeAfterTheFirstScanIsFound() throws Exception {
        // The stored cache path is relative to external storage, and its folder does not exist
        // yet.
        new AppCacheDaoHelper().insertAppCache(new AppCacheModel(null, "com.kept.app", "Image_Cache", null, "/WhatsApp/.trash"));
        AppInfo kept = new AppInfo();
        kept.setPackageName("com.kept.app");
        kept.setExternalPath(root.getPath() + "/Android/data/com.kept.app");
        ArrayMap<String, List<AppInfo>> apps = new ArrayMap<>();
        apps.put("no_system_app_key", Collections.singletonList(kept));
        // Two scans run while the folder is still missing.
        CleanUtils.getInstance().collectAppCaches(apps, false);
        CleanUtils.getInstance().collectAppCaches(apps, false);
        // The folder is made under DeviceUtil's external storage path, the base the stored
        // relative path is resolved against.
        File trash = new File(DeviceUtil.getExternalStoragePath(), "WhatsApp/.trash");
        trash.mkdirs();
        Files.write(new File(trash, "a.bin").toPath(), new byte[100]);
        // After the folder is created with a 100-byte file in it, the next scan reports it.
        assertEquals(trash.getPath(), CleanUtils.getInstance().collectAppCaches(apps, false).getFileList().get(0).path);
    }
}
