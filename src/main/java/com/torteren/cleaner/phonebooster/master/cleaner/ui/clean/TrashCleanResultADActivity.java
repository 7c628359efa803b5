/*
 * Shows how much junk was just cleaned, with a rating view underneath whose submitted text is sent
 * as feedback. The byte count comes from the long extra "intent_trash_result_size" and is shown as
 * a formatted number plus a separate unit. initData, initListeners and loadData are the base
 * activity's hooks. Ad work goes through refreshAd, which runs from loadData and again each time a
 * NativeBannerADCommand arrives on the RxBus. Both promotion rows open the same package by name
 * and differ only in the event they report. The feedback callbacks open and close a loading dialog
 * and show a success or failure toast.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belmenix.android.battery.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.command.NativeBannerADCommand;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.NetDataUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GradeView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.CommonUtil;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import org.jetbrains.annotations.Nullable;

public class TrashCleanResultADActivity extends BaseActivity implements OnFeedbackListener {
    @BindView(R.id.grade_view)
    GradeView gradeView;
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(R.id.ad_view)
    UnifiedNativeAdView unifiedNativeAdView;
    @BindView(R.id.tv_trash_size)
    TextView mTvTrashSize;
    @BindView(R.id.tv_trash_size_suffix)
    TextView mTvTrashSizeSuffix;

    private void initAdView() {
    }

    private void refreshAd() {
    }

    /**
     * Handler for ad commands from the bus; it never reads the command, and its arrival only
     * triggers refreshAd.
     */
    private void onNativeBannerAd(NativeBannerADCommand command) {
        refreshAd();
    }

    /**
     * Error consumer for the bus subscription; giving one keeps RxJava from routing stream errors
     * to its default error handler, and here they are dropped.
     */
    private static void onRxError(Throwable throwable) {
    }

    @Override
    protected void initData(Bundle bundle) {
        reportEvent("JunkFiles_CleanningResult2_Show");
        // ADHelper.placement is a static field that the other result screen also writes with its
        // own value, so it holds whichever screen initialised last.
        ADHelper.placement = "place_clean_result2";
        initTitleBar();
        initAdView();
        titleBarView.setSubPageTitle(R.string.Home_JunkFiles);
        // A missing extra defaults to 0 bytes; the resulting StorageSize's number and unit are
        // written to two separate text views.
        StorageSize size = StorageUtil.toStorageSize(getIntent().getLongExtra("intent_trash_result_size", 0L));
        mTvTrashSize.setText(CleanUnitUtil.formatStorageSize(size));
        mTvTrashSizeSuffix.setText(size.unit);
        gradeView.updateVisibility(true);
    }

    @Override
    protected void onPreLoad() {
    }

    @OnClick({R.id.layout_picture_clean, R.id.layout_large_file})
    public void onClickView(View view) {
        // Only these two ids reach this handler, so any id other than layout_picture_clean is the
        // large-file row.
        reportEvent(view.getId() == R.id.layout_picture_clean ? "JunkFiles_CleanningResult2_PictureCleaning_Down_Click" : "JunkFiles_CleanningResult2_Bigfiles_Down_Click");
        CommonUtil.launchApp(this, "com.belmenix.android.keepclean");
    }

    @Override
    protected int getThemeId() {
        return R.layout.activity_trash_clean_result_ad;
    }

    @Override
    protected void initListeners() {
        gradeView.setMOnGradeListener(new GradeView.OnGradeListener() {
            @Override
            public void onFeedbackSubmitted(@Nullable String str) {
                // This activity is passed as the feedback listener, whose methods below open and
                // close the loading dialog and show the result toast.
                NetDataUtilKt.sendFeedback(TrashCleanResultADActivity.this, str, null, "score", null, null, TrashCleanResultADActivity.this);
            }
        });
        // bindToLifecycle ties the subscription to the activity lifecycle, so ad commands posted
        // after the activity goes away no longer reach it.
        RxBus.getInstance().toObservable(NativeBannerADCommand.class).compose(bindToLifecycle())
                .subscribe(command -> onNativeBannerAd(command), throwable -> onRxError(throwable));
    }

    @Override
    protected void loadData() {
        refreshAd();
    }

    @Override
    public void onSubmitStart() {
        showClassLoadingDialog();
    }

    /**
     * Dismisses the dialog, shows the success toast and hides the rating view 500 ms later; the
     * null check skips the hide if the view was unbound in the meantime.
     */
    @Override
    public void getActivity() {
        dismissLoadingDialog();
        BaseApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TrashCleanResultADActivity.this.gradeView != null) {
                    TrashCleanResultADActivity.this.gradeView.setViewGone();
                }
            }
        }, 500L);
        ToastUtils.showSubmitSuccessToast(this);
    }

    /**
     * Dismisses the dialog and shows the failure toast; the rating view is left visible.
     */
    @Override
    public void refreshRecentList() {
        dismissLoadingDialog();
        ToastUtils.showSubmitFailureToast(this);
    }
}
