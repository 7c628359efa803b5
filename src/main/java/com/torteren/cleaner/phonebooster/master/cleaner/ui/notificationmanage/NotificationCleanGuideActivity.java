/*
 * Leads the user to the system's notification-listener settings and, on return, switches the
 * notification cleaner on. The button sets a flag, opens the settings page and shows a guide
 * dialog. onResume acts only once that flag is set.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.Manifest;
import android.os.Bundle;
import android.widget.TextView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.pelrivik.android.base.utils.PermissionsHelper;
import com.pelrivik.android.base.utils.SPHelper;

/**
 * Asks for notification access before the notification cleaner can work. The button opens the
 * system's listener settings; back here with access granted, the cleaner is switched on and its
 * screen opens.
 */
public class NotificationCleanGuideActivity extends BaseActivity {

    /**
     * This stays false until the button is tapped, so opening the screen with access already
     * granted does not jump straight to the cleaner.
     */
    private boolean settingsOpened;

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_notification_clean_guide;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBarView.setSubPageTitle(R.string.Notificationbarcleanup_name);
        ((TextView) findViewById(R.id.tv_notification_guide)).setText(R.string.NotifyaccessPermission_Detail);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_notification_guide).setOnClickListener(v -> {
            reportEvent("Notificationbarcleanup_NotifyaccessGuide_Open_Click");
            settingsOpened = true;
            CleanPermissionHelper.openNotificationListenerSettings(this, 1113);
            // The dialog is shown on this activity right after the settings page is launched.
            new NotificationCleanGuideDialog().show(getSupportFragmentManager());
        });
    }

    @Override
    protected void initCustomData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (settingsOpened && PermissionsHelper.checkPermission(this, Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE)) {
            // The switch is stored before the cleaner opens. finish then removes this guide, so
            // pressing back does not return to it.
            SPHelper.getInstance().putBoolean("notification_clean_switch_on", true);
            IntentUtil.startNotificationClean(this);
            finish();
        }
    }
}
