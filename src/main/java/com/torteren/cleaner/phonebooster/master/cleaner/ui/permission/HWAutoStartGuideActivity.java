/*
 * Shows a guide screen for the auto-start permission, with a titled toolbar and a tip whose second
 * part is drawn in a different color. Creation reports a show event. The got-it button reports two
 * click events, opens the auto-start settings with request code 1112, and finishes. Any activity
 * result that reaches this screen is handed to ApkUtil.handleSettingsResult, whatever its codes.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.pelrivik.android.base.utils.ApkUtil;

public class HWAutoStartGuideActivity extends BaseActivity {
    @BindView(R.id.tv_tip1)
    TextView mTvTip1;

    @BindView(R.id.tv_tip2)
    TextView mTvTip2;

    @Override
    protected void onLoadData() {

    }

    @Override
    protected void resetPreferences() {

    }

    @Override
    protected int getThemeId() {
        return androidx.appcompat.R.layout.activity_hw_auto_start_guide;
    }

    @Override
    protected void onPrepare() {

    }

    /**
     * Joins two strings with a full-width comma and colors the text3 part. With text2 "A" and
     * text3 "B", the content is "A，B", index is 2 and end is 3, so only "B" is colored. indexOf
     * finds the first match, so if text3 also appears inside text2, the earlier copy is the one
     * colored.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar();
        titleBarView.setSubPageTitle(getString(R.string.Selfstarting_SelfstartingPermissionHuawei));
        String text2 = getString(R.string.Selfstarting_HuaweiGuaidConten2);
        String text3 = getString(R.string.Selfstarting_HuaweiGuaidConten3);
        String content = text2 + "，" + text3;
        SpannableString span = new SpannableString(content);
        int index = content.indexOf(text3);
        if (index != -1) {
            int end = index + text3.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(2131099857));
            span.setSpan(colorSpan, index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvTip1.setText(span);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ApkUtil.handleSettingsResult(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportEvent("Huawei_Guide_Show");
    }

    /**
     * Both events are reported before the settings screen opens. finish() then removes the guide,
     * so going back from the settings screen does not return here.
     */
    @OnClick
    public void onGotClick() {
        reportEvent("PermissionManagement_Huawei_Guide_Gotit_Click");
        reportEvent("Huawei_Guide_Gotit_Click");
        CleanPermissionHelper.startAutoStartSettings(this, 1112, false);
        finish();
    }
}
