/*
 * Uses FuncSetActivity to check the order in which the base activity runs its hooks. The custom
 * title is applied after the title bar is set up, and the saved switch state is restored before
 * the change listener is attached. If the listener were attached first, restoring the state would
 * write a value back to storage.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.pelrivik.android.base.utils.SPHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.sidebar.FuncSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void settingsScreenRunsItsHooksAfterTheTitleBarAndListensAfterRestoring() {
        // A stored false is seeded, so restoring the state has a value that differs from the
        // reading default used below.
        SPHelper.getInstance().putBoolean("switch_residual_dialog", false);
        FuncSetActivity activity = Robolectric.buildActivity(FuncSetActivity.class).setup().get();

        // initData ran after the base title bar setup, so its title replaced the app name.
        assertEquals(activity.getString(R.string.Sidebar_RecommenedSetting),
                ((TextView) activity.titleBarView.findViewById(R.id.p_title_bar_sub_title)).getText().toString());
        // initData restored the switch before initCustomData attached the listener.
        CheckBox residual = activity.findViewById(R.id.switch_residual_dialog);
        assertFalse(residual.isChecked());
        // The read uses a default of true, so false here proves the stored value survived. The
        // restore did not trigger a write.
        assertFalse(SPHelper.getInstance().getBoolean("switch_residual_dialog", true));
        residual.setChecked(true);
        // setChecked now fires the listener, which writes true to storage.
        assertTrue(SPHelper.getInstance().getBoolean("switch_residual_dialog", false));
    }
}
