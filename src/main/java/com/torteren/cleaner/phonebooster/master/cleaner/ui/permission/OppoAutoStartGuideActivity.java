/*
 * Shows the auto-start guide with a titled toolbar. Creation reports a show event. The got-it
 * button reports two click events, opens this app's details settings page with request code 1112,
 * and finishes. When the activity restarts, it asks FloatWindow to remove its auto-start
 * permission view, and any activity result goes to ApkUtil.handleSettingsResult.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FloatWindow;
import com.pelrivik.android.base.utils.ApkUtil;

public class OppoAutoStartGuideActivity extends BaseActivity {

    @BindView(R.id.tv_tip1)
    TextView mTvTip1;

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void resetPreferences() {

    }

    @Override
    protected int getThemeId() {
        return androidx.appcompat.R.layout.activity_oppo_auto_start_guide;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar();
        titleBarView.setSubPageTitle(getString(R.string.Selfstarting_SelfstartingPermissionOPPO));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApkUtil.handleSettingsResult(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEvent("Oppo_Guide_Show");
    }

    /**
     * This path opens the app details page, not the auto-start settings. finish() means going back
     * from that page does not return to this guide.
     */
    @OnClick
    public void onGotClick() {
        reportEvent("PermissionManagement_Oppo_Guide_Gotit_Click");
        reportEvent("Oppo_Guide_Gotit_Click");
        CleanPermissionHelper.openAppDetailsSettings(this, 1112);
        finish();
    }

    /**
     * onRestart runs only when the activity comes back from being stopped, so the floating
     * permission view is removed when the user returns.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        FloatWindow.INSTANCE.dismissOtherAutoStartPermissionView(this);
    }
}
