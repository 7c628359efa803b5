/*
 * Shows the result of a cleanup: after one second the clean icon and result text fade in, grow and
 * slide up into place. The text says how much was freed, that nothing needed cleaning, or that
 * notifications were cleaned. The int extra "extra_from" picks the page title, the text and which
 * analytics events fire, and the long extra "intent_trash_result_size" holds the freed bytes.
 * Banners are set again on every resume and the promotion list is filled 1.5 seconds after start.
 * Any CloseALLTrashResult posted on the RxBus closes the screen. A rating view sends feedback,
 * with this activity as the listener that shows progress and result toasts.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.belmenix.android.battery.R;
import com.syvitia.common.DisplayUtil;
import com.brinero.phone.Action;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.command.CloseALLTrashResult;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppUtilsKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.NetDataUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class TrashCleanResultActivity extends BaseActivity implements TrashCleanResultContract.View, OnFeedbackListener {
    @BindView(R.id.grade_view)
    GradeView gradeView;
    @BindView(R.id.clean_icon)
    ImageView ivCleanIcon;
    private boolean flag = false;
    private long trashSize;
    /**
     * Source code from "extra_from", -1 if absent. 4 selects the notification-cleanup title and
     * text, and 1 the Home title. 0, 1, 2, 3 and 5 each select their own analytics events in
     * loadData.
     */
    private int from;
    List<PackageInfo> packageInfos = new ArrayList<>();
    private boolean isPaused;
    @BindView(R.id.fpv_function_promotion)
    FunctionPromotionView mFunctionPromotionView;
    @BindView(R.id.tv_cleaned_size)
    TextView tvCleanedSize;

    /**
     * Closes this screen whenever a CloseALLTrashResult is posted; the event's contents are not
     * read.
     */
    private void onCloseAllTrashResult(CloseALLTrashResult closeALLTrashResult) {
        finish();
    }

    private static void onRxError(Throwable throwable) {
    }

    @Override
    protected void initData(Bundle bundle) {
        // The same static placement field is also written by the ad result screen, so it holds
        // whichever screen initialised last.
        ADHelper.placement = "place_clean_result";
        this.packageInfos.addAll(AppUtilsKt.getInstalledPackageInfos(this));
        initTitleBar();
        this.from = getIntent().getIntExtra("extra_from", -1);
        this.titleBarView.setSubPageTitle(this.from == 4 ? R.string.Notificationbarcleanup_name : this.from == 1 ? R.string.Home : R.string.Home_JunkFiles);
        // Both views start fully transparent so they stay invisible until playCleanAnimation fades
        // them in one second later.
        this.ivCleanIcon.setAlpha(0.0f);
        this.tvCleanedSize.setAlpha(0.0f);
        scheduleAnimation();
        UpEventUtil.onPageEvent("Sum_CleaningResult_Show", this);
        this.gradeView.updateVisibility(false);
        // Runs after 1500 ms; the null check skips filling the list if the view was unbound before
        // then.
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TrashCleanResultActivity.this.mFunctionPromotionView != null) {
                    TrashCleanResultActivity.this.mFunctionPromotionView.setListData("cleanup_result", TrashCleanResultActivity.this);
                }
            }
        }, 1500L);
    }

    @Override
    protected void onPreLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner and native banner are set again each time the user
        // comes back to this screen.
        Action.setBanner(this);
        Action.setNativeBanner(this);
        this.isPaused = false;
    }

    @Override
    protected int getThemeId() {
        return R.layout.activity_clean_result;
    }

    @Override
    protected void initListeners() {
        this.gradeView.setMOnGradeListener(new GradeView.OnGradeListener() {
            @Override
            public void onFeedbackSubmitted(@Nullable String str) {
                NetDataUtilKt.sendFeedback(TrashCleanResultActivity.this, str, null, "score", null, null, TrashCleanResultActivity.this);
            }
        });
        // bindToLifecycle ties the close subscription to the activity lifecycle, so events posted
        // after destruction do not call finish.
        RxBus.getInstance().toObservable(CloseALLTrashResult.class).compose(bindToLifecycle())
                .subscribe(result -> onCloseAllTrashResult(result), throwable -> onRxError(throwable));
    }

    @Override
    protected void loadData() {
        // Notification cleanup (from 4) shows a fixed message and skips both the size text and
        // every analytics event.
        if (this.from == 4) {
            this.tvCleanedSize.setText(R.string.Notificationbarcleanup_cleaned);
            return;
        }
        this.trashSize = getIntent().getLongExtra("intent_trash_result_size", 0L);
        // Anything under one byte, including a missing extra read as 0, shows the "nothing to
        // clean" text. It reports one general event plus a source event: two for from 3, none for
        // other unknown sources. Example: from 2 with size 0 reports
        // Sum_CleaningResult_Excellent_Show and JunkFiles_CleaningResult_Excellent_Show.
        if (this.trashSize < 1) {
            UpEventUtil.onPageEvent("Sum_CleaningResult_Excellent_Show", this);
            this.tvCleanedSize.setText(R.string.Home_CleanResult_Content2);
            String str;
            if (this.from == 1) {
                str = "Oneclick_CleaningResult_Excellent_Show";
            } else if (this.from == 0) {
                str = "Scan_CleaningResult_Excellent_Show";
            } else if (this.from == 2) {
                str = "JunkFiles_CleaningResult_Excellent_Show";
            } else if (this.from == 3) {
                reportEvent("Notification_CleaningResult_Excellent_Show");
                str = "Notificationbar_JunkFiles_CleaningResult_Excellent_Show";
            } else if (this.from == 5) {
                str = "Notification_JunkFiles_CleaningResult_Excellent_Show";
            } else {
                return;
            }
            reportEvent(str);
            return;
        }
        // With a positive size, each known source reports its own events (two for from 3); an
        // unknown source reports none but still shows the freed size.
        if (this.from == 1) {
            reportEvent("Oneclick_CleaningResult_Show");
        } else if (this.from == 0) {
            reportEvent("Scan_CleaningResult_Show");
        } else if (this.from == 2) {
            reportEvent("JunkFiles_CleaningResult_Show");
        } else if (this.from == 3) {
            reportEvent("Notification_CleaningResult_Show");
            reportEvent("Notificationbar_JunkFiles_CleaningResult_Show");
        } else if (this.from == 5) {
            reportEvent("Notification_JunkFiles_CleaningResult_Show");
        }
        StorageSize size = StorageUtil.toStorageSize(this.trashSize);
        // The pattern puts a space after the label but none between number and unit. If the number
        // text is 12.5 and the unit MB, the result is the freed label followed by " 12.5MB".
        this.tvCleanedSize.setText(String.format(Locale.ENGLISH, "%s %s%s", getString(R.string.JunkFiles_CleaningResult_Freed), CleanUnitUtil.formatStorageSize(size), size.unit));
    }

    /**
     * Waits 1000 ms before animating; the activity may be destroyed by then, which is why
     * playCleanAnimation checks its views for null.
     */
    private void scheduleAnimation() {
        BaseApp.postDelayed(() -> playCleanAnimation(), 1000L);
    }

    // Fades, scales and slides the icon and the size text into place.
    private void playCleanAnimation() {
        try {
            // Null views mean the bindings were cleared before the delayed call ran, so the
            // animation is skipped.
            if (this.ivCleanIcon != null && this.tvCleanedSize != null) {
                ObjectAnimator iconAlpha = ObjectAnimator.ofFloat(this.ivCleanIcon, "alpha", 0.0f, 1.0f);
                ObjectAnimator textAlpha = ObjectAnimator.ofFloat(this.tvCleanedSize, "alpha", 0.0f, 1.0f);
                ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(this.ivCleanIcon, View.SCALE_X, 0.0f, 1.0f);
                ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(this.ivCleanIcon, View.SCALE_Y, 0.0f, 1.0f);
                // The slide starts 200 dp below the layout position, converted to pixels for the
                // screen, and ends at translation 0.
                ObjectAnimator iconTranslation = ObjectAnimator.ofFloat(this.ivCleanIcon, View.TRANSLATION_Y, DisplayUtil.dpToPx(200.0f), 0.0f);
                ObjectAnimator textScaleX = ObjectAnimator.ofFloat(this.tvCleanedSize, View.SCALE_X, 0.0f, 1.0f);
                ObjectAnimator textScaleY = ObjectAnimator.ofFloat(this.tvCleanedSize, View.SCALE_Y, 0.0f, 1.0f);
                ObjectAnimator textTranslation = ObjectAnimator.ofFloat(this.tvCleanedSize, View.TRANSLATION_Y, DisplayUtil.dpToPx(200.0f), 0.0f);
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(iconAlpha, textAlpha, iconScaleX, iconScaleY, iconTranslation, textScaleX, textScaleY, textTranslation);
                animatorSet.setDuration(1000L);
                animatorSet.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTitleBarBackClick() {
        super.onTitleBarBackClick();
        finish();
    }

    @Override
    public void onSubmitStart() {
        showClassLoadingDialog();
    }

    /**
     * Dismisses the dialog, shows the success toast and hides the rating view after 500 ms, unless
     * the view was unbound by then.
     */
    @Override
    public void getActivity() {
        dismissLoadingDialog();
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TrashCleanResultActivity.this.gradeView != null) {
                    TrashCleanResultActivity.this.gradeView.setViewGone();
                }
            }
        }, 500L);
        ToastUtils.showSubmitSuccessToast(this);
    }

    /**
     * Dismisses the dialog and shows the failure toast, leaving the rating view in place.
     */
    @Override
    public void refreshRecentList() {
        dismissLoadingDialog();
        ToastUtils.showSubmitFailureToast(this);
    }
}
