/*
 * Taps the sidebar's language entry on MainActivity, picks the first language in the popup,
 * confirms the RestartDialog, and checks that the choice is saved in LocalManageUtil and that
 * SplashActivity is started next. The id of the language selected before the tap is compared with
 * the one after, so the first row must differ from the current language. The junk scan that the
 * home screen starts is closed after the test through the shared TrashCleanGlobalManager.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belmenix.android.language.LocalManageUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.PhoneHarness;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanGlobalManager;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.SplashActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.RestartDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sidebar's language entry, a picked language, and the restart dialog's confirm save it and relaunch the app. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

    /** The home screen's junk scan is ended, so the shared scan manager is idle for the next test. */
    @After
    public void endHomeScan() {
        TrashCleanGlobalManager.getInstance().waitForScan(() -> { });
        // The drain runs whatever waitForScan posted to the main looper before the next test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedLanguageIsSavedAndTheAppRelaunches() {
        PhoneHarness.device();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The selected language id before the change, compared after the confirm.
        int before = LocalManageUtil.getSelectedLanguage().getId();
        main.findViewById(R.id.language).performClick();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // Exact 480 by 800 specs let the popup's list create its rows, so getChildAt(0) is not
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The label of the first row, which the saved language's name must match.
        String picked = ((TextView) row.findViewById(R.id.tv_language)).getText().toString();
        row.performClick();
        // The drain commits the RestartDialog, so the fragment search below finds it.
        shadowOf(Looper.getMainLooper()).idle();

        RestartDialog dialog = null;
        // Keeps the last RestartDialog among the activity's fragments. If there is none, the click
        // below throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RestartDialog) {
                dialog = (RestartDialog) f;
            }
        }
        dialog.requireView().findViewById(R.id.btnRestartConfirm).performClick();
        // The confirm has saved the picked language, so both its id and its name have changed to
        // the new choice.
        assertNotEquals(before, LocalManageUtil.getSelectedLanguage().getId());
        assertEquals(picked, LocalManageUtil.getSelectedLanguage().getName());
        // The relaunch starts at SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
