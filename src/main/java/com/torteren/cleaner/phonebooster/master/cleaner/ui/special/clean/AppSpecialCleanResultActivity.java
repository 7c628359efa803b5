/*
 * Plays a cleaning animation for a set of app files, then swaps in a result view with ads.
 * initViews creates the presenter. initData has it load the intent and sets up the fan spin, the
 * interrupt dialog and a 30 ms color timer. initListeners starts the clean, so the presenter must
 * exist before initData and initListeners run. The presenter streams the shrinking size to
 * showTrashSize and ends with onCleanFinished, which posts showCleanResult; that method staggers
 * the switch: the clean view fades from 50 ms, is removed at 450 ms, the result fades in at 500 ms
 * and the native ad is tried at 1000 ms.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBaseActivity;
import com.pelrivik.android.base.common.dialog.CommonDialog;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class AppSpecialCleanResultActivity extends BaseActivity implements AppSpecialCleanResultContract.View {
    @BindView(R.id.vg_clean)
    ViewGroup vgClean;
    @BindView(R.id.vg_result)
    ViewGroup vgResult;
    @BindView(R.id.lyAd)
    RelativeLayout lyAd;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.unit)
    TextView tvUnit;
    @BindView(R.id.fan_view)
    ImageView mFanView;
    @BindView(R.id.trashSizeLayout)
    ViewGroup lyTrashSize;
    @BindView(R.id.trashSize)
    TextView tvTrashSize;
    @BindView(R.id.cleanIcon)
    ImageView ivCleanIcon;
    @BindView(R.id.tv_cleanresult)
    TextView tvCleanResult;
    @BindView(R.id.fanView)
    FrameLayout mFanLayout;
    @BindView(R.id.layout_content)
    View mLayoutContent;
    private AppSpecialCleanResultContract.Presenter presenter;
    private CommonDialog interruptDialog;
    /**
     * Length of the color ramp in ms; each 30 ms tick adds 30 / 3000 = 0.01 to colorProgress, so
     * it reaches 1 after about 100 ticks, roughly 3 s.
     */
    private long fadeDuration = TimeUnit.MILLISECONDS.toMillis(3000);
    private long cleanSize;
    /**
     * Once true, a back press leaves directly instead of opening the interrupt dialog.
     */
    private boolean cleanFinished = false;
    RotateAnimation fanAnimation;
    /**
     * Spin length in ms; the whole-second part (2500 / 1000 = 2 in int division) sets the turns,
     * so one run rotates the fan 720 degrees.
     */
    int rotateDuration = 2500;
    /**
     * Runs the color ticks off the main thread; it is cancelled and nulled in showCleanResult and
     * onDestroy so no tick lands after the result or after teardown.
     */
    private Timer colorTimer = new Timer();
    private float colorProgress = 0;
    /**
     * While true, queued color updates return without touching the views; startColorTransition
     * clears it and showCleanResult sets it again so late ticks cannot overwrite the result
     * gradient.
     */
    private boolean colorCycling = true;
    private boolean interstitialPending = false;
    private boolean nativeAdChecked = false;
    private boolean resultShown = false;

    private void setupViews() {

    }

    private void showCleanResult(long size) {
        // The result arrives through a post, so the screen may already be closing when it runs;
        // then only the event is reported.
        if (isFinishing()) {
            reportEvent("AppCleaning_NativeAD_NoArrivals");
            return;
        }
        resultShown = true;
        reportEvent("WhatsAppCleaning_CleanResult_Show");
        refreshRecentList();
        BaseApp.postDelayed(() -> scheduleHideCleanLayout(), 450);
        vgResult.setVisibility(View.VISIBLE);
        // Set before the delayed steps run, so a back press during the transition leaves at once.
        cleanFinished = true;
        // Stops the spin started in onResume; onStop cancels it as well.
        fanAnimation.cancel();
        // Result text is the string resource, one space, then the size as formatted by
        // StorageUtil.formatSize.
        tvCleanResult.setText(String.format(Locale.ENGLISH, "%s %s", getString(com.belmenix.android.battery.R.string.WhatsAppCleaning_CleaningResult), StorageUtil.formatSize(size)));
        scheduleResultFadeIn();
        scheduleNativeAd();
        // Stops the color ramp: the flag turns any tick already queued on the UI thread into a
        // no-op, and cancelling the timer stops new ones.
        colorCycling = true;
        if (colorTimer != null) {
            colorTimer.cancel();
        }
        colorTimer = null;
        // The gradient goes on the content layout and the scroll view's own color is cleared so it
        // no longer covers it; the title and status bars get the same fixed color resource used in
        // initData.
        mLayoutContent.setBackgroundResource(com.belmenix.android.battery.R.drawable.gradient_blue);
        mScrollView.setBackgroundResource(0);
        titleBarView.setBackgroundColorResource(getResources().getColor(2131099853));
        statusBarView.setBackgroundColor(getResources().getColor(2131099853));
    }

    private void scheduleNativeAd() {
        // Runs 1000 ms after the result appears, once the result fade-in, which starts at 500 ms
        // and lasts 500 ms, is done.
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                showNativeAd();
            }
        }, 1000L);
    }

    private void showNativeAd() {
        String tag;
        nativeAdChecked = true;
        // These checks only report why the ad is not ready (absent, still loading, or not loaded);
        // neither branch stops the method.
        if (ADHelper.nativeAd == null || ADHelper.nativeAd.isAdLoading()) {
            tag = "AppCleaning_NativeAD_Toolatetoshow";
            reportEvent(tag);
        } else if (!ADHelper.nativeAd.isLoaded()) {
            tag = "AppCleaning_NativeAD_NoMatch";
            reportEvent(tag);
        }
        // When Contrl.isShowAdmob returns true for this id, the method returns here and the native
        // ad below is not shown.
        if (Contrl.isShowAdmob(this, 100644345)) {
            if (0 != 0 && lyAd != null) {
                if (isFinishing()) {
                    return;
                }
                Animator animator = ObjectAnimator.ofFloat(lyAd, "alpha", 0f, 1f);
                animator.setDuration(500);
                animator.start();
                return;
            }
            return;
        }
        // Shown only if the container is still bound and the shared ad reports loaded; otherwise
        // nothing is drawn.
        if (lyAd != null && ADHelper.nativeAd != null && ADHelper.nativeAd.isLoaded()) {
            reportEvent("APP_CLEAN_NativeAD_Show");
            ADHelper.nativeAd.showNativeAd(lyAd, ShowAdViewNative.TYPE_MEDIUM, com.pelrivik.android.base.R.color.white, com.pelrivik.android.base.R.color.t1);

        }
    }

    /**
     * Records which of three states the interstitial is in before scheduleShowResult tries to show
     * it: load failed, still loading, or neither.
     */
    private void reportInsertAdStatus() {
        if (AdUtils.getInstance().isAdLoadedFail(100644655)) {
            reportEvent("AppCleaning_InsertAD_NoMatch");
        } else if (AdUtils.getInstance().isAdLoading(100644655)) {
            reportEvent("AppCleaning_InsertAD_Toolatetoshow");
        } else {
            reportEvent("AppCleaning_InsertAD_Null");
        }
    }

    /**
     * Both views start at alpha 0 from initData and reach 1 together over 500 ms.
     */
    private void fadeInResult() {
        if (isFinishing()) {
            return;
        }
        ObjectAnimator animIconIn = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
        ObjectAnimator animTextIn = ObjectAnimator.ofFloat(tvCleanResult, "alpha", 0f, 1f);
        AnimatorSet resultFadeIn = new AnimatorSet();
        resultFadeIn.playTogether(animIconIn, animTextIn);
        resultFadeIn.setDuration(500);
        resultFadeIn.start();
    }

    /**
     * Started 50 ms after the result shows, the 350 ms fade ends near 400 ms, just before
     * hideCleanLayoutNow removes the view at 450 ms.
     */
    private void fadeOutCleanView() {
        if (isFinishing()) {
            return;
        }
        ObjectAnimator animFadeOut = ObjectAnimator.ofFloat(vgClean, "alpha", 1f, 0f);
        AnimatorSet view2FadeOut = new AnimatorSet();
        view2FadeOut.playTogether(animFadeOut);
        view2FadeOut.setDuration(350);
        view2FadeOut.start();
    }

    /**
     * Dialog callback that closes the screen without waiting for the result.
     */
    private void onStorageCancelClick(View view) {
        finish();
    }

    /**
     * Other dialog callback: it turns auto finish back on, so a result the presenter is holding is
     * delivered.
     */
    private void onSettingsClick(View view) {
        presenter.setAutoFinish(true);
    }

    @Override
    protected void initViews() {
        // Must run before initData and initListeners, which both call the presenter.
        presenter = new AppSpecialCleanResultPresenter(this, this);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_app_special_clean_result;
    }


    @Override
    public void onCleanFinished(long size) {
        this.cleanSize = size;
        scheduleShowResult(size);
    }

    private void scheduleShowResult(long size) {
        interstitialPending = true;
        reportInsertAdStatus();
        // Posted so the view work runs on the main thread after the current call returns; the
        // interstitial is shown only if it is already loaded, and only after the result view has
        // been set up behind it.
        BaseApp.post(new Runnable() {
            @Override
            public void run() {
                showCleanResult(size);
                if (AdUtils.getInstance().isLoadedAd(100644655)) {
                    AdUtils.getInstance().showInterstitialAd(100644655);
                }
            }
        });
    }

    @Override
    protected void initCustomData() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor2(2131099853);
        setupViews();
        titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.AppCleaning);
        titleBarView.setBackgroundColorResource(getResources().getColor(2131099853));
        // Shows the starting size through showTrashSize, so the views must already be bound.
        presenter.loadIntent(getIntent());
        // Rotates about the view's center; with rotateDuration 2500 the end angle is 360 * 2 = 720
        // degrees, speeding up across the run.
        fanAnimation = new RotateAnimation(0.0f, (float) 360 * ((int) (rotateDuration / 1000)), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fanAnimation.setDuration(rotateDuration);
        fanAnimation.setInterpolator(new AccelerateInterpolator());
        // Shown on back press during the clean; one callback finishes the screen, the other turns
        // auto finish back on.
        interruptDialog = new CommonDialog(getString(com.belmenix.android.battery.R.string.InterruptScanCheckContent), getString(com.belmenix.android.battery.R.string.InterruptScan), getString(com.belmenix.android.battery.R.string.Cancel), this::onStorageCancelClick, view -> onSettingsClick((View) view));
        // The result views and ad container start invisible so the later alpha animations can fade
        // them in.
        ivCleanIcon.setAlpha(0.0f);
        tvCleanResult.setAlpha(0.0f);
        lyAd.setAlpha(0.0f);
        startColorTransition();
        reportEvent("WhatsAppCleaning_Cleaning_Show");
        // Preloads ads during the clean so they may be ready when the result appears.
        ADHelper.preloadAds();
    }

    @Override
    public void showTrashSize(long size) {
        // Called on every animator frame, so it skips quietly once the screen is closing or the
        // views are unbound.
        if (isFinishing() || tvTrashSize == null) {
            return;
        }
        // Splits the byte count into value and unit; the value is shown with two decimals and the
        // unit goes in its own view.
        StorageSize storageSize = StorageUtil.toStorageSize(size);
        tvTrashSize.setText(String.format(Locale.ENGLISH, "%.2f", storageSize.value));
        tvUnit.setText(storageSize.unit);
    }

    @Override
    public void onBackPressed() {
        // After the clean, or with the dialog already up, back leaves with RESULT_OK; otherwise it
        // opens the dialog and tells the presenter to hold the result.
        if (cleanFinished || interruptDialog.isShowing()) {
            setResult(Activity.RESULT_OK);
            super.onBackPressed();
        } else {
            if (!getActivity().isFinishing()) {
                interruptDialog.show(getDialogFragmentManager(), className);
            }
            presenter.setAutoFinish(false);
        }
    }

    public RxBaseActivity getActivity() {
        return this;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mFanView != null) {
            mFanView = null;
        }
        if (colorTimer != null) {
            // Cancelled here too, since the timer thread would otherwise keep ticking after
            // destroy.
            colorTimer.cancel();
            colorTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the spin each time the screen comes to the front; onStop cancels it.
        mFanView.startAnimation(fanAnimation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fanAnimation.cancel();

    }

    @Override
    protected void initListeners() {
        reportEvent("WhatsApp_Clear_Animation_Page");
        ADHelper.placement = "place_app_clean";
        presenter.startClean();
    }

    private void startColorTransition() {
        colorCycling = false;
        ArgbEvaluator argbEvaluator = new ArgbEvaluator();
        // Ticks every 30 ms with no initial delay on the timer thread; colors are computed there
        // and applied on the UI thread.
        colorTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int mColor;
                // After about 100 ticks colorProgress reaches 1, and from then on the fixed end
                // color is used.
                if (colorProgress < 1) {
                    mColor = (int) argbEvaluator.evaluate(colorProgress, getResources().getColor(R.color.color_main_blue), getResources().getColor(R.color.color_main_blue));
                    colorProgress += 30f / fadeDuration;
                } else {
                    mColor = getResources().getColor(R.color.color_main_blue);
                }
                final int colorValue = mColor;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the UI thread, because a tick can be queued before
                        // showCleanResult stops the ramp.
                        if (isFinishing() || colorCycling) {
                            return;
                        }
                        mScrollView.setBackgroundColor(colorValue);
                        titleBarView.setBackgroundColorResource(colorValue);
                        statusBarView.setBackgroundColor(colorValue);
                    }
                });
            }
        }, 0, 30);
    }

    private void scheduleResultFadeIn() {
        BaseApp.postDelayed(() -> fadeInResult(), 500);
    }


    private void refreshRecentList() {
        // Delays the clean-view fade-out to 50 ms after the result view is made visible.
        BaseApp.postDelayed(() -> fadeOutCleanView(), 50);
    }

    private void scheduleHideCleanLayout() {
        // Keeps the hide on the UI thread, whatever thread delivers the delayed call.
        runOnUiThread(() -> hideCleanLayoutNow());
    }

    private void hideCleanLayoutNow() {
        if (isFinishing()) {
            return;
        }
        // Unlike the alpha fade, GONE also removes the view from layout.
        vgClean.setVisibility(View.GONE);
    }

}
