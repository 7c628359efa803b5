/*
 * Shows the launch screen: it fades in the app name and description, makes sure a user id is
 * known, and decides between going straight to MainActivity and showing a privacy-policy panel.
 * The stored "is_agreed_privacy_policy" flag drives the choice. When it is true, the activity
 * waits and forwards to MainActivity. When it is false, the inflated stub offers a checkbox and a
 * start button, and the button sets the flag and forwards. The user id comes from cached
 * preferences or a network call, and is then bound to the analytics agents. On API 26 a reflection
 * step clears the requested orientation when the window theme is translucent or floating.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;

import com.syvitia.android.ad.statistics.ADIGGAgent;
import com.syvitia.libs.statistics.IGGAgent;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.data.DataManager;
import com.torteren.cleaner.phonebooster.master.cleaner.push.PushManage;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.browser.BrowserWebActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.home.MainActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanPermissionHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.SpanUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SplashActivity extends BaseActivity {
    final String tag = "SplashActivity";

    @BindView(R.id.view_privacy_policy)
    ViewStub mPrivacyPolicyViewStub;
    @BindView(R.id.tv_app_name)
    TextView mTvAppName;
    @BindView(R.id.tv_splash_desc)
    TextView mTvSplashDesc;
    View privacyPolicyView;
    Animation animation;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        // This runs only on API 26, which rejects a fixed screen orientation for translucent or
        // floating activities. On any other version, or when the theme check fails, nothing is
        // changed.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (getActivity()) {
                refreshRecentList();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initCustomData() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBarView.setVisibility(View.GONE);
        // Both texts start invisible. The name fades from 600 ms to 1400 ms and the description
        // from 900 ms to 1700 ms, since each fade lasts 800 ms.
        mTvAppName.setAlpha(0);
        mTvSplashDesc.setAlpha(0);
        BaseApp.postDelayed(this::fadeInAppName, 600);
        BaseApp.postDelayed(this::fadeInDesc, 900);
    }

    @Override
    protected void initListeners() {
        // The user id lookup starts first and runs in parallel with the privacy check, which may
        // forward to MainActivity on its own schedule.
        loadUserInfo();
        UpEventUtil.endSession();
        checkPrivacyPolicy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Running the check again after a restart lets an agreed user skip the panel, or re-shows
        // the panel with fresh listeners if the user has not agreed.
        checkPrivacyPolicy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the panel fade kept in the animation field is cancelled here. The two
        // ObjectAnimator fades are not tracked.
        cancelAnimation();
    }

    private void loadUserInfo() {
        UserModel user = SPHelper.getInstance().getObject("user_bean_key", UserModel.class);
        // A cached user with a non-empty snid avoids the network. A missing object or empty snid
        // falls through to fetching one.
        if (user != null && !TextUtils.isEmpty(user.snid)) {
            UpEventUtil.logUserAction(user.snid);
            UpEventUtil.flushEvents();
        } else {
            L.logWithTag(tag, "net getSnid");
            // The request runs on the io scheduler and the result is handled on the main thread.
            // Failures are only logged, so the next launch tries again.
            DataManager.getInstance().getSnid().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseModel -> {
                                SplashActivity.saveUserModel((ResponseModel<UserModel>) responseModel);
                            },
                            SplashActivity::logSnidError);
        }
    }

    @SuppressLint("CheckResult")
    private void checkPrivacyPolicy() {
        // Observable.just reads the preference at once on the calling thread. Only the filter and
        // the steps after it move to the io scheduler, where the sleeps in handlePrivacyResult do
        // not block the UI.
        Observable.just(SPHelper.getInstance().getBoolean("is_agreed_privacy_policy", false))
                .compose(bindToLifecycle())
                .filter(this::handlePrivacyResult)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPrivacyAgreed, SplashActivity::ignoreError);
    }


    /**
     * Nothing is stored or bound unless the response holds a user with a non-empty snid. The saved
     * object then lets loadUserInfo skip the network next time.
     */
    private static void saveUserModel(ResponseModel<UserModel> responseModel) {
        L.log("getSnid responseModel");
        if (responseModel.data != null && !TextUtils.isEmpty(responseModel.data.snid)) {
            SPHelper.getInstance().putObject("user_bean_key", responseModel.data);
            IGGAgent.getInstance().bindUserId((responseModel.data).snid);
            ADIGGAgent.getIGGAgent().bindUserIdentifier((responseModel.data).snid);
            UpEventUtil.logUserAction((responseModel.data).snid);
            UpEventUtil.flushEvents();
            // The push token defaults to null when none has been saved, and that value is passed
            // to uploadFcmToken as it is.
            String pushToken = SPHelper.getInstance().getString("push_token", (String) null);
            PushManage.getInstance().uploadFcmToken(pushToken);
        }
    }


    /**
     * This is called only for users who have not agreed, because the filter passes only a false
     * flag. It ignores its argument.
     */
    private void onPrivacyAgreed(Boolean agreed) {
        showPrivacyPolicy();
    }

    private static void ignoreError(Throwable e) {

    }

    private static void logSnidError(Throwable e) {
        L.log("getSnid err = " + e.toString());
    }

    /**
     * An agreed user waits 1500 ms, then MainActivity is started from here and false stops the
     * chain. A new user waits 500 ms and true lets the panel show. Both paths report a distinct
     * show event first.
     */
    private boolean handlePrivacyResult(Boolean agreed) throws InterruptedException {
        if (agreed) {
            reportEvent("Start_SplashScreen_Show");
            Thread.sleep(1500);
            startMainActivity();
            return false;
        }
        reportEvent("Install_SplashScreen_Show");
        CleanPermissionHelper.markGuideShown();
        Thread.sleep(500);
        return true;
    }

    /**
     * finish() removes the splash from the back stack, so Back in MainActivity does not return
     * here.
     */
    private void startMainActivity() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void showPrivacyPolicy() {
        // A ViewStub can be inflated only once, so the inflated view is kept and reused when
        // onRestart shows the panel again.
        if (privacyPolicyView == null) {
            privacyPolicyView = mPrivacyPolicyViewStub.inflate();
        }
        Button startButton = privacyPolicyView.findViewById(R.id.start_btn);
        CheckBox checkButton = privacyPolicyView.findViewById(R.id.agreed_btn);
        setPolicyText(privacyPolicyView.findViewById(R.id.txt_privacy_policy));
        // The listeners are set again each time the panel is shown, which replaces the earlier
        // ones instead of adding duplicates.
        startButton.setOnClickListener(this::onSettingsClick);
        checkButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box switches the start button to the clean background and enables it.
                // Unchecking restores the start background and disables the button.
                if (isChecked) {
                    startButton.setBackground(getResources().getDrawable(com.syvitia.libs.statistics.R.drawable.bg_button_clean));
                } else {
                    startButton.setBackground(getResources().getDrawable(R.drawable.bg_button_start));
                }
                startButton.setEnabled(isChecked);
            }
        });
        // The panel fades from 0 to 1 over 1500 ms. The animation is kept in a field so onStop can
        // cancel it.
        startFadeAnimation(privacyPolicyView, 0f, 1f, 1500);
    }

    public void startFadeAnimation(View view, float fromAlpha, float toAlpha, long duration) {
        // A finishing activity gets no new animation, and the field keeps its previous value.
        if (isFinishing()) {
            return;
        }
        animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public void cancelAnimation() {
        // The field is set to null after cancelling, so a second call does nothing.
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    private void fadeInDesc() {
        // This animates the alpha property from 0 to 1 over 800 ms. Any exception from start is
        // printed and the text stays at alpha 0.
        Animator anim = ObjectAnimator.ofFloat(mTvSplashDesc, "alpha", 0f, 1f);
        anim.setDuration(800);
        try {
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fadeInAppName() {
        Animator anim = ObjectAnimator.ofFloat(mTvAppName, "alpha", 0f, 1f);
        anim.setDuration(800);
        try {
            anim.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSettingsClick(View v) {
        reportEvent("Welcome_ExperienceNow_Click");
        startMainActivity();
        // The flag is saved after MainActivity is started. finish() does not end the activity at
        // once, so the write still happens, and the next privacy check forwards directly.
        SPHelper.getInstance().putBoolean("is_agreed_privacy_policy", true);
    }

    private void setPolicyText(TextView txtPrivacyPolicy) {
        // The pieces are joined as the agree text, the privacy link, the "and" text and then the
        // terms link. A tab and a space separate them.
        String txt_we_write_share = this.getString(R.string.Welcome_agree) + '\t' + ' ';
        String txt_australia = "\t " + this.getString(R.string.And) + '\t' + ' ';
        String txt_our_privacy_policy = this.getString(R.string.PrivatePolicy);
        String txt_show_licence = this.getString(R.string.TermsOfService);
        // 用来标识在 "服务条款" 背后的点击事件
        ClickableSpan spanTerms = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                reportEvent("Welcome_TermsOfService_Click");
                BrowserWebActivity.startBrowserWithOptions(BaseApp.getInstance().getContext(),
                        getString(R.string.TermsOfService), "http://company.example/terms-service.html",
                        true, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both links draw in color t3 without an underline. This overrides the blue
                // foreground set through SpanUtils when the span is drawn.
                ds.setColor(getResources().getColor(R.color.t3));
                ds.setUnderlineText(false);
            }
        };

        // 用来标识在 "隐私政策" 背后的点击事件
        ClickableSpan spanPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                reportEvent("Welcome_PrivatePolicy_Click");
                BrowserWebActivity.startBrowserWithOptions(BaseApp.getInstance().getContext(),
                        getString(R.string.PrivatePolicy), " http://company.example/privacy-policy.html",
                        true, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.t3));
                ds.setUnderlineText(false);
            }
        };


        try {
            txtPrivacyPolicy.setText(new SpanUtils()
                    .append(txt_we_write_share).setForegroundColor(getResources().getColor(com.pelrivik.android.base.R.color.t1))
                    .append(txt_our_privacy_policy).setForegroundColor(getResources().getColor(R.color.color_main_blue)).setClickSpan(spanPrivacy)
                    .append(txt_australia).setForegroundColor(getResources().getColor(com.pelrivik.android.base.R.color.t1))
                    .append(txt_show_licence).setForegroundColor(getResources().getColor(R.color.color_main_blue)).setClickSpan(spanTerms)
                    .create());
            // ClickableSpan clicks fire only when the TextView has LinkMovementMethod. Any failure
            // while building the text is swallowed and the view keeps its layout text.
            txtPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
        }
    }


    // Reads through hidden framework APIs whether the window theme is translucent or floating.
    private boolean getActivity() {
        boolean result = false;
        try {
            // The attribute index array for window styles lives in the framework's internal R
            // class, so it is reached by name through reflection.
            @SuppressLint("PrivateApi")
            Class styleable = Class.forName("com.android.internal.R$styleable");
            Field window = styleable.getField("Window");
            int[] ints = (int[]) window.get(null);
            TypedArray typedArray = obtainStyledAttributes(ints);
            try {
                @SuppressLint("PrivateApi")
                Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                method.setAccessible(true);
                // The hidden static isTranslucentOrFloating reads the window attributes from the
                // TypedArray. Any reflection failure is caught below and leaves the result false.
                result = (Boolean) method.invoke(null, typedArray);
                method.setAccessible(false);
            } finally {
                // The TypedArray is recycled in finally, so it is returned even when the method
                // lookup or the call throws.
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Clears the activity's requested screen orientation through reflection.
    private boolean refreshRecentList() {
        try {
            // mActivityInfo is a private field of Activity. Setting its screenOrientation to
            // unspecified drops the orientation from the manifest for this instance, and a failure
            // returns false.
            Field activityInfo = Activity.class.getDeclaredField("mActivityInfo");
            activityInfo.setAccessible(true);
            ((ActivityInfo) activityInfo.get(SplashActivity.this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            activityInfo.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
