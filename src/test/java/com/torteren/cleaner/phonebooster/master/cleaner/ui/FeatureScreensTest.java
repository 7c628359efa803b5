/*
 * Runs two Robolectric checks against one shared Application: the recommended-settings switch for
 * the uninstall-residual dialog, and the rules by which a media select collection groups, totals
 * and collects chosen files. The switch test seeds the stored flag through SPHelper, builds
 * FuncSetActivity and clicks the switch, so the value flows from storage to the view and back. The
 * collection test drives one AppSpecialMediaSelectCollection through select, collect and unselect
 * calls in that order, because each assertion depends on the state the earlier calls left behind.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.CompoundButton;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.FuncSetActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialCollectManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.collection.AppSpecialMediaSelectCollection;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FeatureScreensTest {
    /**
     * The one Application every test here shares; the collection test passes it to
     * AppSpecialMediaSelectCollection.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The uninstall-residual switch shows the saved value and writes the user's choice. */
    @Test
    public void recommendedSettingsSwitchReadsAndWritesOneValue() {
        // The flag is written before the activity is built, so setup() reads false and the switch
        // must start unchecked.
        SPHelper.getInstance().putBoolean("switch_residual_dialog", false);
        FuncSetActivity activity = Robolectric.buildActivity(FuncSetActivity.class).setup().get();
        CompoundButton box = activity.findViewById(R.id.switch_residual_dialog);
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(SPHelper.getInstance().getBoolean("switch_residual_dialog", false));
    }

    /**
     * Builds a Media whose first two constructor arguments are both the path, with the given size.
     * folderPath is set by hand because the group queries below look files up by this folder
     * string.
     */
    private Media media(String path, long size, String folder) {
        Media m = new Media(path, path, 0L, size, 0);
        m.folderPath = folder;
        return m;
    }

    /** Choose rules: a group is whole when all its files are chosen; collected files are not new. */
    @Test
    public void choosingFilesCompletesGroupsAndSkipsCollectedOnes() {
        AppSpecialMediaSelectCollection chosen = new AppSpecialMediaSelectCollection(app, 1);
        Media a = media("/sdcard/Download/a.jpg", 100, "/sdcard/Download");
        Media b = media("/sdcard/Download/b.mp3", 50, "/sdcard/Download");
        // With a group size of 2, one chosen file does not complete the group, so select returns
        // false and one file still counts as unselected.
        assertFalse(chosen.select(a, 2));
        assertEquals(1, chosen.getUnselected().size());
        // The second file completes the group of 2, so select now returns true and the total
        // becomes 100 + 50 = 150.
        assertTrue(chosen.select(b, 2));
        assertEquals(150, chosen.getTotalSize());
        assertEquals(150, chosen.getGroupSelectedSize(-1, "/sdcard/Download"));
        // Once a is reported as collected, only b remains as a new file.
        chosen.onMediaCollected(Arrays.asList(a));
        assertEquals(Arrays.asList(b), chosen.getNewFiles());
        AppSpecialCollectManager.getInstance().addMediaList(Arrays.asList(a));
        assertTrue(AppSpecialCollectManager.getInstance().isCollected(a));
        // Unselecting the whole folder group drops both files, so the total falls from 150 back to
        // 0.
        chosen.unselectGroup(-1, "/sdcard/Download");
        assertEquals(0, chosen.getTotalSize());
        assertTrue(MediaFileUtil.isImageFile(a.path) && MediaFileUtil.isAudioFile(b.path));
    }
}
