/*
 * Result screen for deep clean: it shows the cleaned size, or a message saying nothing was
 * cleaned, and brings the icon and text in with a fade, scale and slide. A function promotion list
 * appears after a delay, an interstitial is shown at most once when nothing was cleaned, banners
 * are set on every resume, and feedback submissions are handled through a popup and a loading
 * dialog. A CloseALLTrashResult event on RxBus finishes the screen. initData hides the views and
 * schedules the entrance, and initListeners fills in the text.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.common.DisplayUtil;
import com.brinero.phone.Action;
import com.torteren.cleaner.phonebooster.master.cleaner.command.CloseALLTrashResult;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.clean.TrashCleanResultContract;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog.FeedbackPop;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.AppUtilsKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.NetDataUtilKt;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.OnFeedbackListener;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.ToastUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DepthCleanResultActivity extends BaseActivity
    implements TrashCleanResultContract.View, FeedbackPop.OnBtnCallBack, OnFeedbackListener {
  @BindView(R.id.tv_clean_size)
  TextView tvCleanedSize;

  @BindView(R.id.function_promotion_view)
  FunctionPromotionView mFunctionPromotionView;
  @BindView(R.id.clean_icon)
  ImageView ivCleanIcon;

  private FeedbackPop feedbackPop;

  private int resultType;
  /**
   * Size in bytes from the same intent extra key the animation screen passes.
   */
  private long trashResultSize;
  private boolean firstRiskScan;

  private boolean resultShown = false;

  List<PackageInfo> packageInfos = new ArrayList<>();

  @Override
  protected int getLayoutId2() {
    return R.layout.activity_clean_result;
  }

  @Override
  protected void initCustomData() {
    // bindToLifecycle ends this subscription with the activity, and each CloseALLTrashResult
    // posted while it lasts closes the screen.
    RxBus.getInstance().observe(CloseALLTrashResult.class)
        .compose(bindToLifecycle())
        .subscribe(closeALLTrashResult -> {
          onCloseAllTrash(closeALLTrashResult);
        }, throwable -> onError(throwable));
  }

  @Override
  protected void initViews() {
    // empty
  }

  @Override
  protected void initListeners() {
    firstRiskScan = getIntent().getBooleanExtra("is_first_risk_scaning", false);
    if (resultType == 4) {
      tvCleanedSize.setText(com.belmenix.android.battery.R.string.Notificationbarcleanup_cleaned);
      return;
    }
    trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0L);
    // Zero or negative sizes show the nothing-cleaned text and schedule the one-time interstitial
    // after 1500 ms; only this branch shows an ad.
    if (trashResultSize < 1) {
      BaseApp.runOnUiThreadDelayed(() -> scheduleInterstitialAd(), 1500L);
      tvCleanedSize.setText(com.belmenix.android.battery.R.string.Home_CleanResult_Content2);
    } else {
      StorageSize words = StorageUtil.toStorageSize(trashResultSize);
      // The three parts are joined with no spaces, for example the number, then "GB", then the
      // localized text.
      tvCleanedSize.setText(String.format(Locale.ENGLISH, "%s%s%s", CleanUnitUtil.formatStorageSize(words),
          words.unit, DepthCleanResultActivity.this.getString(
              com.belmenix.android.battery.R.string.JunkFiles_CleaningResultContent)));
    }
  }

  private boolean shouldShowAd = false;
  /**
   * Guard that makes showInterstitialOnce show an ad at most once per activity instance.
   */
  private boolean interstitialShown = false;

  private void scheduleInterstitialAd() {
    showInterstitialOnce();
  }

  /**
   * 只显示一次广告
   */
  private void showInterstitialOnce() {
    if (isFinishing()) {
      return;
    }
    if (interstitialShown) {
      return;
    }
    // The flag is set before the post, so a second call made before the posted task runs also
    // returns early.
    interstitialShown = true;
    BaseApp.runOnUiThread(() -> showInterstitialAd3());
  }

  private void showInterstitialAd3() {
    // Checked again because this runs later on the UI thread, after the activity may have started
    // finishing.
    if (isFinishing()) {
      return;
    }
    if (AdUtils.getInstance().isLoadedAd(100644655)) {
      AdUtils.getInstance().showInterstitialAd(100644655);
    }
  }

  private void onCloseAllTrash(CloseALLTrashResult closeALLTrashResult) {
    finish();
  }

  /**
   * Ignores the error; an errored RxBus stream stops delivering close events.
   */
  private static void onError(Throwable throwable) {
  }

  @Override
  public void onPause() {
    super.onPause();
    paused = true;
    shouldShowAd = false;// onPause时不能显示广告
  }

  private boolean paused;

  @Override
  protected void onResume() {
    super.onResume();
      Action.setBanner(this);
      Action.setNativeBanner(this);
    paused = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Dismissed only when the activity is finishing, so a stop caused by going to the background
    // keeps the popup.
    if (isFinishing() && feedbackPop != null) {
      feedbackPop.dismiss();
      feedbackPop = null;
    }
  }

  @Override
  protected void initData(Bundle bundle) {
      DepthCleanResultActivity.this.reportEvent("DeepScan_IntelligentRecommendation_Result_Show");
    packageInfos.addAll(AppUtilsKt.getInstalledPackageInfos(DepthCleanResultActivity.this));
    DepthCleanResultActivity.this.setStatusBarColor2(R.color.color_main_blue);
    titleBarView.setBackgroundColorResource(getResources().getColor(R.color.color_main_blue));
    titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.DeepClean_FeatureName);
    // Both views start fully transparent and stay hidden until the entrance animation 500 ms
    // later.
    ivCleanIcon.setAlpha(0f);
    tvCleanedSize.setAlpha(0f);
    scheduleEntranceAnimation();
    BaseApp.runOnUiThreadDelayed(new Runnable() {
      @Override
      public void run() {
        // The null check covers the view being unbound before the 1500 ms delay has passed.
        if (mFunctionPromotionView != null) {
          mFunctionPromotionView.setListData("cleanup_result", DepthCleanResultActivity.this);
        }
      }
    }, 1500L);
  }

  /**
   * 开始入场动画
   */
  private void scheduleEntranceAnimation() {
    BaseApp.runOnUiThreadDelayed(() -> playEntranceAnimation(), 500);
  }

  /**
   * Runs eight animators together for 500 ms, taking the icon and the text from transparent, scale
   * 0 and 200 dp below their place to their normal state; any exception is printed and the
   * animation is skipped.
   */
  private void playEntranceAnimation() {
    try {
      // The fields can be null if the bindings were cleared during the delay.
      if (ivCleanIcon == null || tvCleanedSize == null) {
        return;
      }
      ObjectAnimator aIcon = ObjectAnimator.ofFloat(ivCleanIcon, "alpha", 0f, 1f);
      ObjectAnimator aSize = ObjectAnimator.ofFloat(tvCleanedSize, "alpha", 0f, 1f);

      ObjectAnimator txIcon = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_X, 0f, 1f);
      ObjectAnimator tyIcon = ObjectAnimator.ofFloat(ivCleanIcon, View.SCALE_Y, 0f, 1f);
      ObjectAnimator maIcon = ObjectAnimator.ofFloat(ivCleanIcon, View.TRANSLATION_Y, DisplayUtil.dpToPx(200f), 0f);

      ObjectAnimator txText = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_X, 0f, 1f);
      ObjectAnimator tyText = ObjectAnimator.ofFloat(tvCleanedSize, View.SCALE_Y, 0f, 1f);
      ObjectAnimator maText = ObjectAnimator.ofFloat(tvCleanedSize, View.TRANSLATION_Y, DisplayUtil.dpToPx(200f), 0f);
      AnimatorSet set = new AnimatorSet();
      set.playTogether(aIcon, aSize, txIcon, tyIcon, maIcon, txText, tyText, maText);
      set.setDuration(500L);
      set.start();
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
  public void onTitleBarRightClick() {
    // empty
  }

  @Override
  public void onSubmit(ArrayList<String> arrayList) {
    // Passes this activity as the listener, whose methods below show the loading dialog and then
    // the success or failure toast.
    NetDataUtilKt.sendFeedback(DepthCleanResultActivity.this, null, null, "TrashCleanResult", arrayList, null, this);
  }

  @Override
  public void onSubmitStart() {
    showClassLoadingDialog();
  }

  /**
   * Success path: closes the loading dialog, resets and dismisses the popup, then shows the
   * success toast.
   */
  @Override
    public void getActivity() {
    dismissLoadingDialog();
    if (feedbackPop != null) {
      feedbackPop.reset();
      feedbackPop.dismiss();
    }
    ToastUtils.showSubmitSuccessToast(this);
  }

  /**
   * Failure path: closes the loading dialog and the popup without resetting it, then shows the
   * failure toast.
   */
  @Override
  public void refreshRecentList() {
    dismissLoadingDialog();
    if (feedbackPop != null) {
      feedbackPop.dismiss();
    }
    ToastUtils.showSubmitFailureToast(this);
  }

  @Override
  public void finish() {
    super.finish();
  }
}
