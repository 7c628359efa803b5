/*
 * Base activity for the app's screens, built on RxBaseActivity. It applies the saved locale to the
 * context, keeps the screen on, and records at creation whether the app's permissions are already
 * held. When permissions are denied with "don't ask again", it shows a CommonDialog chosen by the
 * first denied permission, whose setup button opens the app's system settings page. One
 * LoadingDialog is created lazily, shared by both show methods and released by
 * dismissLoadingDialog() or onDestroy(). It also styles the shared title bar and sends analytics
 * events through IGGAgent and UpEventUtil.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.belmenix.android.battery.R;
import com.belmenix.android.language.LocalManageUtil;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.PermissionUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.LoadingDialog;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.ObjectUtils;
import com.pelrivik.android.base.utils.Utils;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public abstract class BaseActivity extends RxBaseActivity {
    /**
     * Created on demand by getActivity() and set back to null on dismissal, so the next show
     * builds a fresh dialog.
     */
    private LoadingDialog loadingDialog;

    static {
        // Runs once when the class is loaded, before any subclass inflates a layout, so vector
        // drawables can be referenced from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private static void onSettingsClick(View view) {
        PermissionUtils.launchAppDetailsSettings();
    }

    private static void onStorageCancelClick(View view) {
        IGGAgent.getInstance().logEvent("StoragePermissionsDialogCancelClick");
    }

    private void onStorageSetupClick(View view) {
        // Left true for subclasses to read when the user comes back from settings; nothing in this
        // class resets it.
        this.storageSetupClicked = true;
        IGGAgent.getInstance().logEvent("StoragePermissionsDialogSetupClick");
        PermissionUtils.launchAppDetailsSettings();
    }

    private static void onCameraSettingsClick(View view) {
        PermissionUtils.launchAppDetailsSettings();
    }

    /**
     * Runtime subclass name, used by showClassLoadingDialog() as the loading dialog's fragment
     * tag.
     */
    public final String className = getClass().getName();
    protected boolean storageSetupClicked;
    /**
     * Computed once in onCreate() and not refreshed on resume in this class.
     */
    protected boolean permissionGranted;

    private void getActivity() {
        // Creates loadingDialog if it is absent; both show methods call this before touching the
        // field.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        super.onFailed(requestCode, deniedPermissions);
        // A failure callback that CommonUtil.isFastClick() reports as a rapid repeat shows no
        // dialog.
        if (CommonUtil.isFastClick()) {
            return;
        }
        if (ObjectUtils.isEmpty(deniedPermissions)) {
            return;
        }

        // Only permissions denied permanently get a dialog; an ordinary denial leaves the screen
        // as it is.
        if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
            if (deniedPermissions.size() > 0) {
                L.log("deniedPermissions.get(0)  == " + deniedPermissions.get(0));
                CommonDialog commonDialog;
                // Only the first denied permission picks the text: a list of [CAMERA,
                // READ_EXTERNAL_STORAGE] gets the camera dialog.
                if (Manifest.permission.CAMERA.equals(deniedPermissions.get(0))) {
                    commonDialog = new CommonDialog(getString(R.string.please_open_camera_permission, Utils.getAppName(this)),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            v -> BaseActivity.onCameraSettingsClick(v));
                } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(deniedPermissions.get(0)) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(deniedPermissions.get(0))) {
                    IGGAgent.getInstance().logEvent("StoragePermissionsDialogShow");
                    // The storage dialog is the only one with a separate cancel handler, and it
                    // logs show, setup and cancel events.
                    commonDialog = new CommonDialog(getString(R.string.please_open_storage_permission, Utils.getAppName(this)),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            v -> onStorageSetupClick(v), v -> onStorageCancelClick(v));
                } else {
                    commonDialog = new CommonDialog(getString(R.string.dialog_permisson_faile_desc),
                            getString(R.string.permission_setting),
                            getString(R.string.permission_cancel),
                            v -> BaseActivity.onSettingsClick(v));
                }
                // Stored in the inherited field that the show step below reads.
                this.commonDialog = commonDialog;
            }

            // A dialog fragment is not shown on an activity that is already finishing.
            if (this.commonDialog != null && !isFinishing()) {
                this.commonDialog.show(getSupportFragmentManager(), "");
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the chosen locale so every resource lookup in the activity
        // uses that language.
        super.attachBaseContext(LocalManageUtil.setLocale(newBase));
    }

    protected void showLoadingDialog(String msg) {
        getActivity();
        if (!isFinishing()) {
            // msg is passed as the fragment tag, not as text shown inside the dialog.
            loadingDialog.show(getSupportFragmentManager(), msg);
        }
    }

    public void reportEvent(String eventName) {
        UpEventUtil.sendEvent(eventName, this);
    }

    /** The fragment manager the screen's dialogs are shown with. */
    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    /** Sets up the title bar: title, colours and the back button. */
    protected void setupToolbar() {
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate() so the flag is on the window before any content is attached.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Read after super.onCreate(), so subclasses can check it in their own onCreate().
        permissionGranted = PermissionUtilKt.hasPermissions((Context) this);
    }

    @Override
    public void onDestroy() {
        // Pending analytics events are flushed before the activity is torn down.
        IGGAgent.getInstance().flushEvents();
        super.onDestroy();
        if (loadingDialog != null) {
            // State loss is allowed because the activity may already have saved its state by this
            // point.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        L.log(getClass().getName() + "  onrestart");

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Subtitle colour, a 16 size and the app name make a uniform title bar for every subclass
        // that calls setupToolbar().
        titleBarView.setSubTitleColor(getResources().getColor(com.pelrivik.android.base.R.color.t6));
        titleBarView.setSubPageTitleSize(16);
        titleBarView.setSubPageTitle(getString(com.jph.takephoto.R.string.app_name));
        titleBarView.setPageLeftBackDrawable(getApplicationContext(), R.drawable.back_primary);
    }

    @Override
    public void onTitleBarBackClick() {
        // Any exception thrown while handling the title-bar back button is caught and printed, so
        // the tap never crashes the screen.
        try {
            super.onTitleBarBackClick();
            onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // Navigation bar colouring exists only from API 21, so older devices keep their default
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(
                    androidx.appcompat.R.color.color_navigation_bar));
        }
    }

    public void showClassLoadingDialog() {
        getActivity();
        if (!isFinishing()) {
            // Uses className as the tag, so each activity class shows its loading dialog under its
            // own tag.
            showLoadingDialog(className);
        }
    }

    public void dismissLoadingDialog() {
        // Safe to call repeatedly: after the first call the field is null and the call does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }
}
