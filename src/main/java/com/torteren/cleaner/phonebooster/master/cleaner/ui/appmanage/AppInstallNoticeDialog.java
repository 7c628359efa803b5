/*
 * Shows a translucent, dialog-style screen for an install or uninstall event, driven by intent
 * extras: package name, app name, trash path, trash size and an install flag. In install mode it
 * highlights the app name and trash size in the message and shows the app icon; the clean button
 * then deletes the trash path on an io thread, shows a toast and closes on the main thread. In
 * uninstall mode it shows only the name, and the clean button opens MainActivity with mode 4
 * instead. Both buttons save the no-longer-remind toggle under a key for that mode and report
 * analytics events.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.syvitia.common.MLog;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppInstallNoticeDialog extends BaseActivity {
    private static final String TAG = "AppInstallNoticeDialog";
    @BindView(R.id.iv_notice)
    ImageView mIvNotice;
    @BindView(R.id.tv_clean_notice)
    TextView mTvCleanNotice;
    @BindView(R.id.iv_app_icon)
    ImageView mIvAppIcon;
    @BindView(R.id.layout_no_longer_remind)
    View mLayoutNoLongerRemind;
    @BindView(R.id.iv_no_longer_remind)
    ImageView mIvNoLongerRemind;
    @BindView(R.id.tv_no_longer_remind)
    TextView mTvNoLongerRemind;


    /**
     * These are filled from the intent in initData and are null when an extra is missing.
     */
    private String packageName;
    private String appName;
    private String trashPath;
    private String trashSize;
    /**
     * Chooses the message, the preference keys, the event names and what the clean button does.
     */
    private boolean isInstall;


    @Override
    protected int getLayoutId2() {
        return androidx.appcompat.R.layout.dialog_app_install_notice;
    }

    @Override
    protected void onPreCreate() {
        useWindowBackground = false;
        // The && short-circuits, so the reflective translucency check runs only on API 26, and the
        // orientation is reset only when the check returns true.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && refreshRecentList()){
            // On API 26, clear the requested orientation of a translucent window.
            resetScreenOrientation();
        }
    }

    @Override
    protected void initCustomData() {

    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBarView.setGone();
        rootLayout.setBackgroundResource(com.pelrivik.android.base.R.color.translucent75);
        // Because the install flag defaults to true, an intent without it is handled as an
        // install.
        packageName = getIntent().getStringExtra("extra_pkg_name");
        appName = getIntent().getStringExtra("extra_app_name");
        trashPath = getIntent().getStringExtra("extra_trash_path");
        trashSize = getIntent().getStringExtra("extra_trash_size");
        isInstall = getIntent().getBooleanExtra("extra_is_install", true);
        reportEvent(isInstall ? "Install_Dialoge_Show" : "Uninstall_Dialoge_Show");
        if(isInstall) {
            showInstallNotice();
        } else {
            showUninstallNotice();
        }
    }


    @Override
    protected void initListeners() {

    }

    /**
     * Saves the preference and closes without deleting anything or opening another screen.
     */
    @OnClick({R.id.tv_cancel})
    public void onCancel() {
        L.log("AppInstall cancel click");
        // Persist the no-longer-remind choice.
        if(mIvNoLongerRemind != null) {
            // The stored value is the current toggle state, so leaving it unchecked writes false
            // rather than leaving an earlier true.
            SPHelper.getInstance().putBoolean(isInstall ? "app_install_no_longer_remind" :
                    "app_uninstall_no_longer_remind", mIvNoLongerRemind.isSelected());
        }
        reportClickEvent();
        finish();
    }

    @OnClick({R.id.tv_clean})
    public void onClean() {
        L.log("AppInstall click ok");
        reportClickEvent();
        reportEvent(isInstall ? "Install_Dialoge_Click" : "Uninstall_Dialoge_Click");
        // Persist the no-longer-remind choice.
        if(mIvNoLongerRemind != null) {
            SPHelper.getInstance().putBoolean(isInstall ? "app_install_no_longer_remind" :
                    "app_uninstall_no_longer_remind", mIvNoLongerRemind.isSelected());
            // A checked toggle also turns off "switch_residual_dialog", in either mode.
            if(mIvNoLongerRemind.isSelected()) {
                SPHelper.getInstance().putBoolean("switch_residual_dialog", false);
            }
        }
        if(isInstall) {
            // finish is left to the result callbacks, so the dialog stays open until deletion
            // ends. A null trashPath makes new File throw inside cleanTrash; Observable.create
            // routes that to onCleanFailed, which still closes the dialog.
            Observable.create(this::cleanTrash).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onCleanFinished, this::onCleanFailed);
        } else {
            // The uninstall path hands control to MainActivity with mode 4, started in a new task.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("intent_param_mode", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 and a custom exit animation replace the default close transition.
        overridePendingTransition(0, androidx.appcompat.R.anim.btn_checkbox_to_checked_box_inner_merged_animation);
    }

    @OnClick(R.id.layout_no_longer_remind)
    public void onLayoutNoLongerRemindClick() {
        // Toggles the selected state and switches the label colour between t4 (off) and t2 (on).
        if(mIvNoLongerRemind.isSelected()) {
            mIvNoLongerRemind.setSelected(false);
            mTvNoLongerRemind.setTextColor(getResources().
                    getColor(com.pelrivik.android.base.R.color.t4));
        } else {
            mIvNoLongerRemind.setSelected(true);
            mTvNoLongerRemind.setTextColor(getResources().
                    getColor(com.pelrivik.android.base.R.color.t2));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    private void showInstallNotice() {
        // indexOf finds the first occurrence, so if the template text already contains the name or
        // size earlier, the highlight lands there. Null or empty values, and values that are not
        // found, are left unhighlighted.
        String sSource = getString(R.string.Install_Dialoge, appName, trashSize);
        SpannableString content = new SpannableString(sSource);
        if(!TextUtils.isEmpty(appName)) {
            int index = sSource.indexOf(appName);
            if(index != -1) {
                content.setSpan(new ForegroundColorSpan(getResources().
                                getColor(com.pelrivik.android.base.R.color.t3)), index, index + appName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if(!TextUtils.isEmpty(trashSize)) {
            int index = sSource.indexOf(trashSize);
            if(index != -1) {
                content.setSpan(new ForegroundColorSpan(getResources().
                                getColor(com.pelrivik.android.base.R.color.t3)), index, index + trashSize.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTvCleanNotice.setText(content);
        // Show app icon.
        try {
            PackageManager pm = getPackageManager();
            // getApplicationInfo throws when the package is not installed; the exception is caught
            // and the icon view keeps its layout default.
            Drawable d = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
            mIvAppIcon.setImageDrawable(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUninstallNotice() {
       // Falls back to the package name when no app name was passed.
       String showName = TextUtils.isEmpty(appName) ? packageName : appName;
        String sSource = getString(R.string.Uninstall_Dialoge, showName);
        SpannableString content = new SpannableString(sSource);
        if(!TextUtils.isEmpty(showName)) {
            int index = sSource.indexOf(showName);
            if(index != -1) {
                content.setSpan(new ForegroundColorSpan(getResources().
                                getColor(com.pelrivik.android.base.R.color.t3)), index, index + showName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mTvCleanNotice.setText(content);
        // No icon lookup is done in this mode; the icon view is removed from the layout.
        mIvAppIcon.setVisibility(View.GONE);
    }

    /**
     * Reads the internal Window styleable ids by reflection, resolves them against this activity's
     * theme, and calls the hidden static ActivityInfo.isTranslucentOrFloating on the result. Any
     * reflection failure returns false, and the TypedArray is recycled in finally on every path.
     */
    private boolean refreshRecentList() {
        boolean result = false;
        TypedArray ta = null;
        try {
            Class c = Class.forName("com.android.internal.R$styleable");
            int[] tt = (int[]) c.getField("Window").get(null);
            ta = obtainStyledAttributes(tt);
            Method isTr = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTr.setAccessible(true);
            result = (boolean)isTr.invoke(null, ta);
            isTr.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
        return result;
    }

    /**
     * Sets the orientation in Activity's private mActivityInfo to unspecified and reports whether
     * that worked; onPreCreate ignores the result.
     */
    private boolean resetScreenOrientation() {
        boolean result = false;
        try {
            Field mActivityInfo = Activity.class.getDeclaredField("mActivityInfo");
            mActivityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) mActivityInfo.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            mActivityInfo.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Emits one value and never completes; the subscriber only needs onNext or onError.
     */
    private void cleanTrash(ObservableEmitter emitter) {
        emitter.onNext(deleteTrash());
    }

    private void onCleanFinished(Object rs) {
        // A null or false result skips the toast, but the dialog closes either way.
        if(rs != null && (boolean)rs) {
            ToastUtils.showStringRes(R.string.Cleaned);
        }
        finish();
    }

    private void onCleanFailed(Throwable t) {
        MLog.log(TAG, "doClean failed");
        finish();
    }

    /**
     * A path that no longer exists counts as success, so the "Cleaned" toast still shows.
     * Otherwise the result is File.delete's return value, and an exception gives false.
     */
    private boolean deleteTrash() {
        File trash = new File(trashPath);
        if(!trash.exists()) {
            return true;
        }
        if(isInstall) {
            try {
                return trash.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Always logs the screen-name event through getActivity, then logs a user action only when a
     * stored user has a non-empty snid.
     */
    public void reportClickEvent() {
        getActivity();
        UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            L.log("AppInstall click launch");
            UpEventUtil.logUserAction(user.snid);
        }
    }

    /**
     * Returns nothing; it only writes a log line and sends the "click_install" screen-name event.
     */
    public void getActivity() {
        L.log("AppInstall show launch");
        UpEventUtil.logScreenName("click_install");
    }
}
