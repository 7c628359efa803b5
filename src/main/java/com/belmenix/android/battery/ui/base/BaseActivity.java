package com.belmenix.android.battery.ui.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.blankj.utilcode.util.PermissionUtils;
import com.belmenix.android.battery.util.UpEventUtil;
import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.libs.statistics.IGGAgent;
import com.pelrivik.android.base.LoadingDialog;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public abstract class BaseActivity extends RxBaseActivity {
    public final String className = this.getClass().getName();
    private LoadingDialog loadingDialog;
    protected boolean storagePermissionPending;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    @SuppressLint({"StringFormatInvalid"})
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        super.onFailed(requestCode, deniedPermissions);
        CommonDialog commonDialog = null;
        // No dialog is shown while dialogs are blocked.
        if (CommonUtil.isDialogBlocked()) {
            return;
        }
        if (ObjectUtils.isEmpty(deniedPermissions)) {
            return;
        }
        // A dialog appears only for permissions denied with "don't ask again". Only the first
        // denied permission picks which text is shown.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            if (deniedPermissions.size() > 0) {
                L.log("deniedPermissions.get(0)  == " + deniedPermissions.get(0));
                if ("android.permission.CAMERA".equals(deniedPermissions.get(0))) {
                    commonDialog = new CommonDialog(getString(R.string.please_open_camera_permission, Utils.getAppName(this)),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            BaseActivity::onStoragePermissionSetup2);
                } else if ("android.permission.READ_EXTERNAL_STORAGE".equals(deniedPermissions.get(0)) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(deniedPermissions.get(0))) {
                    IGGAgent.getInstance().logEvent("StoragePermissionsDialogShow");
                    commonDialog = new CommonDialog(getString(R.string.please_open_storage_permission, Utils.getAppName(this)),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            this::onStoragePermissionSetup, BaseActivity::onStoragePermissionCancel);
                } else {
                    commonDialog = new CommonDialog(getString(R.string.dialog_permisson_faile_desc),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            BaseActivity::onStoragePermissionSetup1);
                }
                this.commonDialog = commonDialog;
            }
            // isFinishing guards against showing a dialog on an activity that is closing.
            if (this.commonDialog != null && !isFinishing()) {
                this.commonDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    public void trackEvent(String eventId) {
        UpEventUtil.reportEvent(eventId, this);
    }

    private void onStoragePermissionSetup(View v) {
        // Only the storage dialog sets this flag, and nothing in this class clears it.
        storagePermissionPending = true;
        IGGAgent.getInstance().logEvent("StoragePermissionsDialogSetupClick");
        PermissionUtils.launchAppDetailsSettings();
    }

    private static void onStoragePermissionCancel(View v) {
        IGGAgent.getInstance().logEvent("StoragePermissionsDialogCancelClick");
    }

    private static void onStoragePermissionSetup1(View v) {
        PermissionUtils.launchAppDetailsSettings();
    }

    private static void onStoragePermissionSetup2(View v) {
        PermissionUtils.launchAppDetailsSettings();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so resources resolve in the locale LocalManageUtil applies.
        super.attachBaseContext(LocalManageUtil.attachLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON. It is set before super.onCreate
        // so it applies before content is set up.
        getWindow().addFlags(128);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, while the activity is still alive.
        IGGAgent.getInstance().flushEvents();
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Fully qualified because the imported R here is the base library's, not the app's.
        titleBarView.setSubTitleColor(getResources().getColor(com.belmenix.android.battery.R.color.t6));
        titleBarView.setSubPageTitleSize(16);
        titleBarView.setSubPageTitle(getString(com.belmenix.android.battery.R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getApplicationContext(), com.belmenix.android.battery.R.drawable.ic_return);
    }

    @Override
    public void onTitleBarBackClick() {
        // Any exception from back handling is printed and swallowed, so a back tap cannot crash
        // the screen.
        try {
            super.onTitleBarBackClick();
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.log(this.getClass().getName() + "  onrestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
