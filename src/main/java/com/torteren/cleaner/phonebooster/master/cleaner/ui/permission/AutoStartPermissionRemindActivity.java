/*
 * Shows a reminder card asking the user to grant the auto-start permission, naming that permission
 * through a chain of device-vendor checks. initView logs a show event, hides the title bar, and
 * fills in the text. Tapping the main area, tapping the close icon or pressing Back plays an exit
 * animation, and the activity finishes when that animation ends. Tapping the bottom area opens
 * CleanPermissionHelper's guided check dialog, and the activity finishes on either of that
 * dialog's callbacks. On API 26 only, onPreCreate uses reflection to clear the requested
 * orientation when the window theme is translucent or floating.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.permission;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.SPHelper;

import ezy.assist.compat.RomUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AutoStartPermissionRemindActivity extends BaseActivity {

    @BindView(R.id.layout_remind)
    View mLayoutRemind;

    @BindView(R.id.tv_content)
    TextView mTvContent;

    /** Cleared once the window's orientation check has run. */
    private boolean startChecking = true;

    /**
     * Runs five animators together for 1000 ms, so the card moves right by half the screen width
     * and up by a full screen height while shrinking to 10% and fading out. On a 1080-pixel-wide
     * screen it ends 540 pixels to the right. The root background is made transparent first so the
     * dimmed backdrop does not stay behind the moving card.
     */
    private void playExitAnimaiton() {
        rootLayout.setBackgroundResource(R.color.transparent);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mLayoutRemind, "translationX", 0, DeviceUtils.getScreenWidth(this) / 2);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mLayoutRemind, "translationY", 0, -DeviceUtils.getScreenHeight(this));
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(mLayoutRemind, "scaleX", 1, 0.1f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(mLayoutRemind, "scaleY", 1, 0.1f);
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(mLayoutRemind, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // finish() runs only from here, so the activity closes after the full animation has
            // played.
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.playTogether(animatorY, animatorX, bottomAnim, animatorScaleX, animatorScaleY);
        set.setDuration(1000);
        set.start();
    }

    /**
     * The first check that matches picks the string, and a device that matches none gets the last,
     * generic string. Reordering the checks changes the result for any device where more than one
     * check is true.
     */
    private String getPermissionTitle(){
        return getString(RomUtil.isMiui() ? R.string.Selfstarting_SelfstartingPermissionMI : DeviceUtils.isHuaweiDevice() ? R.string.Selfstarting_SelfstartingPermissionHuawei : DeviceUtils.isOppoDevice() ? R.string.Selfstarting_SelfstartingPermissionOPPO : DeviceUtils.isVivoDevice() ? R.string.Selfstarting_SelfstartingPermissionVIVO:R.string.Selfstarting_SelfstartingPermissionSuming);
    }

    /**
     * Calls the base hook first. Then, only on API 26 exactly, it resets the orientation when
     * getActivity reports a translucent or floating window theme. Every other API level skips both
     * reflection calls.
     */
    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        startChecking = false;
        // On API 26, a translucent or floating window gets its requested orientation cleared
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            boolean result = getActivity();
            if (result) {
                refreshRecentList();
            }
        }
    }

    /**
     * Looks up the hidden Window styleable array by reflection and reads this activity's theme
     * attributes for it. It passes them to the hidden static ActivityInfo.isTranslucentOrFloating.
     * Any reflection failure is printed and returns false, so onPreCreate then leaves the
     * orientation alone.
     */
    private boolean getActivity() {
        boolean result = false;
        try {
            Class<?> clsStyleable = Class.forName("com.android.internal.R$styleable");
            Field fieldStyle = clsStyleable.getField("Window");
            int[] index = (int[]) fieldStyle.get(null);

            TypedArray array = obtainStyledAttributes(index);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            result = (boolean) m.invoke(null, array);
            array.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Writes SCREEN_ORIENTATION_UNSPECIFIED into the activity's private mActivityInfo so a
     * translucent window no longer requests a fixed orientation. Returns false if the field cannot
     * be reached, and onPreCreate does not use the return value.
     */
    private boolean refreshRecentList() {
        try {
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ActivityInfo info = (ActivityInfo) activityInfo.get(this);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onLoadData() {

    }

    /**
     * Stores false under the after-clean reminder key, which is the only preference this screen
     * touches.
     */
    @Override
    protected void resetPreferences() {
        SPHelper.getInstance().putBoolean("need_check_auto_start_permission_remind_after_clean", false);
    }

    @Override
    protected int getThemeId() {
        return androidx.appcompat.R.layout.activity_auto_start_permission_remind;
    }

    @Override
    protected void onPrepare() {

    }

    /**
     * The content string is formatted with the permission title from getPermissionTitle as its
     * argument, so the text names the permission for this device.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        UpEventUtil.logEvent("Auto_bottom_Show");
        titleBarView.setGone();
        rootLayout.setBackgroundResource(androidx.appcompat.R.color.color_remind_background);
        mTvContent.setText(getString(R.string.Auto_content1,getPermissionTitle()));
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * The main layout, the close icon and the Back key all come here. This only starts the exit
     * animation, so the activity stays open for the 1000 ms the animation runs.
     */
    @OnClick({com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_main, com.torteren.cleaner.phonebooster.master.cleaner.R.id.iv_close})
    public void close() {
        playExitAnimaiton();
    }

    /**
     * Hides the card straight away so only the dialog is visible. The activity then finishes on
     * dismissal or on any result, granted or not.
     */
    @OnClick(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_remind_bottom)
    public void toOpenSetting() {
        UpEventUtil.logEvent("Auto_bottom_Open_Click");
        CleanPermissionHelper.showAutoStartCheckDialogWithGuide(this, new CleanPermissionHelper.OnUserCheckCallback() {
            @Override
            public void onDismissed() {
                finish();
            }

            @Override
            public void onResult(boolean result) {
                finish();
            }
        });
        mLayoutRemind.setVisibility(View.GONE);
    }

    /**
     * Passing 0 for both animations removes the window transition, so the card animation or the
     * dialog is the only visible exit.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
