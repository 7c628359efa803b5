/*
 * Checks that RxBaseActivity runs its subclass hooks while it is created, and that it sends back
 * presses to a selected fragment first. A recording subclass adds each hook's name to a list as
 * the hook runs. The first test compares that list with the expected order once Robolectric has
 * resumed the activity. It also checks that a view from the layout named by getLayoutId sits
 * inside window_layout, and that the title bar's subtitle shows the app name. The second test adds
 * a fragment whose interceptBackPressed answer it flips, and reads isFinishing after each back
 * press.
 */
package com.pelrivik.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBaseActivityTest {

    /** Implements the hooks of both naming families and records the order they run in. */
    public static class HookActivity extends RxBaseActivity {
        /**
         * Hooks add their names here in call order, so a hook that is skipped or runs twice breaks
         * the equality check.
         */
        final List<String> calls = new ArrayList<>();

        @Override protected void onPreCreate() { calls.add("onPreCreate"); }
        @Override protected void initIntent() { calls.add("initIntent"); }
        /**
         * This layout holds the p_common_dialog_content view that the first test looks for.
         */
        @Override protected int getLayoutId() { return R.layout.p_dialog_common; }
        @Override protected void initViews() { calls.add("initViews"); }
        @Override protected void setStatusBar() { calls.add("setStatusBar"); }
        @Override protected void initView(Bundle savedInstanceState) { calls.add("initView"); }
        @Override protected void initData(Bundle savedInstanceState) { calls.add("initData(Bundle)"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void initListeners() { calls.add("initListeners"); }
        @Override protected void initListener() { calls.add("initListener"); }
        @Override protected void initCustomData() { calls.add("initCustomData"); }
        @Override protected void loadData() { calls.add("loadData"); }
    }

    public static class InterceptingFragment extends RxBaseFragment {
        /**
         * Starts true, so the first back press is taken by the fragment; the test sets it false
         * before the second press.
         */
        boolean intercept = true;

        @Override public int getLayoutId() { return R.layout.p_dialog_common; }
        @Override public boolean interceptBackPressed() { return intercept; }
    }

    @Test
    public void runsEveryHookOnceInOrderAndDrawsThePageUnderTheTitleBar() {
        // setup() runs create, start and resume, so every hook has fired before the assertions
        // run.
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        assertEquals(Arrays.asList("onPreCreate", "initIntent", "initViews", "setStatusBar", "initView",
                "initData(Bundle)", "initData", "initListeners", "initListener", "initCustomData", "loadData"),
                activity.calls);
        assertNotNull(((View) activity.findViewById(R.id.window_layout)).findViewById(R.id.p_common_dialog_content));
        assertEquals(activity.getString(R.string.app_name),
                ((TextView) activity.titleBarView.findViewById(R.id.p_title_bar_sub_title)).getText().toString());
    }

    @Test
    public void selectedFragmentGetsBackPressFirst() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        InterceptingFragment fragment = new InterceptingFragment();
        // commitNow attaches the fragment at once, so it is added before it is selected.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.window_layout, fragment).commitNow();
        activity.setSelectedFragment(fragment);

        // While the fragment returns true the activity does not finish; once it returns false, the
        // same press finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        fragment.intercept = false;
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
