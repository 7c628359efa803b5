/*
 * Shows a countdown of the cleaned size while it deletes the selected trash paths on a background
 * thread, then opens the deep clean result screen. The paths come in through the static
 * pendingTrashPaths, and the byte size comes from an intent extra; both are read in initListeners.
 * initListeners must build the animator (getActivity) before refreshRecentList, which subscribes
 * the cleanup Observable and then starts the animator, so the two run in parallel. The flags
 * cleanFinished and animationEnded are only touched on the main thread, and whichever event comes
 * second calls showInterstitialThenExit, unless backPressed is set. Back skips the wait and goes
 * straight to the result screen.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.syvitia.android.ad.AdUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.constants.FileConstants;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile.FileCleanCacheManage;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DepthCleanAnimationActivity extends BaseActivity {
  @BindView(R.id.tv_clean_size)
  TextView tvCleanedSize;

  @BindView(R.id.unit_tv)
  TextView tvUnit;
  @BindView(R.id.layout_main)
  View mLayoutMain;
  RotateAnimation rotateAnimation;
  /**
   * Countdown length in milliseconds, either 2000 or 4000, set in initListeners before
   * createAnimator reads it.
   */
  int animDuration;
  /**
   * Set by onCleanComplete and read by onAnimationEnd; together with animationEnded it decides
   * when the automatic exit happens.
   */
  boolean cleanFinished;
  private List<String> trashList;
  /**
   * 用户单击过返回时，不能显示广告
   */
  private boolean backPressed;
  /**
   * 动画已经播放完
   */
  private boolean animationEnded;
  /**
   * 清理的文件总大小
   */
  long resultSize;

  /**
   * 扫描出来的垃圾大小
   */
  long trashSize;
  ValueAnimator animator;
  /**
   * Static handoff of the paths to delete, filled by the caller before this activity starts;
   * initListeners copies it and sets it back to null so a later launch cannot reuse it.
   */
  public static List<String> pendingTrashPaths;

  @Override
  protected void initData(Bundle bundle) {
      DepthCleanAnimationActivity.this.reportEvent("DeepScan_IntelligentRecommendation_Cleaning_Show");
      DepthCleanAnimationActivity.this.setStatusBarColor2(R.color.color_main_blue);
    titleBarView.setBackgroundColorResource(getResources().getColor(R.color.color_main_blue));
    // Preloading starts here so an interstitial may already be loaded once both the animation and
    // the cleanup finish.
    ADHelper.preloadAds();
  }

  @Override
  protected int getLayoutId2() {
    return R.layout.activity_clean_animation;
  }

  @Override
  protected void initCustomData() {
    // empty
  }

  @Override
  protected void initViews() {
    // empty
  }

  @Override
  protected void initListeners() {
    trashList = new ArrayList<>();
    if (pendingTrashPaths != null) {
      trashList.addAll(pendingTrashPaths);
    }
    // Cleared after the copy, so trashList owns the paths for this screen.
    pendingTrashPaths = null;
    trashSize = getIntent().getLongExtra("intent_trash_result_size", 0L);
    // 大于1G 增加2000的动画时间
    animDuration = trashSize >= 1024 * 1024 * 1024 ? 4000 : 2000;
    // The countdown starts from resultSize, and resultSize is also the figure passed to the result
    // screen.
    resultSize = trashSize;
    StorageSize words = StorageUtil.toStorageSize(trashSize);
    tvCleanedSize.setText(CleanUnitUtil.formatStorageSize(words));
    tvUnit.setText(words.unit);
    titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.DeepClean_FeatureName);
    // Builds the animator but does not start it; refreshRecentList starts it only if this has run
    // first.
    getActivity();
    refreshRecentList();
  }

  @Override
  public void onBackPressed() {
    // Set before cancel because ValueAnimator.cancel delivers onAnimationEnd, and this flag stops
    // that callback from opening a second result screen and an ad.
    backPressed = true;
    if (animator != null) { // 监听到back键立即停止动画
      animator.cancel();
    }
    IntentUtil.startDepthCleanResult(this, resultSize);
    finish();
  }

  /**
   * Posts the finish and the opening of the result screen first, then posts the ad show; if no ad
   * is loaded, the exit still happens without one.
   */
  private void showInterstitialThenExit() {
    resetAndFinish();
    BaseApp.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (AdUtils.getInstance().isLoadedAd(100644655)) {
          L.log("TrashClean showAds Interstitial ");
          AdUtils.getInstance().showInterstitialAd(100644655);
        }
      }
    });
  }

  /**
   * Runs on the UI thread, resets the counter text to "0", finishes, and passes the full
   * resultSize rather than the animated value.
   */
  private void resetAndFinish() {
    BaseApp.runOnUiThread(new Runnable() {
      @Override
      public void run() {// 把数字恢复到初始状态
        if (tvCleanedSize != null) {
          tvCleanedSize.setText("0");
        }
        finish();
        IntentUtil.startDepthCleanResult(DepthCleanAnimationActivity.this, resultSize);
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * The range values go to setFloatValues, but updateCleanedSize reads the animated fraction, so
   * the range passed in does not change the text shown.
   */
  private ValueAnimator createAnimator(long duration, float... range) {
    ValueAnimator animator = new ValueAnimator();
    animator.setFloatValues(range);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.setDuration(duration);
    return animator;
  }

  private void updateCleanedSize(ValueAnimator animation) {
    float progress = animation.getAnimatedFraction();
    // Example: with resultSize 2,000,000,000 and fraction 0.25, this gives 1,500,000,000 bytes,
    // which is converted into a value and a unit; at fraction 1 it shows 0.
    long newSize = (long) (resultSize * (1 - progress));
    StorageSize words = StorageUtil.toStorageSize(newSize);
    if (tvCleanedSize != null && tvUnit != null) {
      tvCleanedSize.setText(CleanUnitUtil.formatNumber(words.value));
      tvUnit.setText(words.unit);
    }
  }

  /**
   * Runs on the io thread; the emitted value is whatever cleanTrash returns, and onComplete is
   * never called, so the single onNext is what triggers onCleanComplete.
   */
  private void emitCleanResult(ObservableEmitter e) {
    long clearCount = cleanTrash();
    e.onNext(clearCount);
  }

  /**
   * The emitted value is ignored; only the fact that cleanup finished matters here.
   */
  private void onCleanComplete(Object o) {
    L.log("clean 完成");
    cleanFinished = true;
    if (animationEnded && !backPressed) {
      showInterstitialThenExit();
    }
  }

  /**
   * Exceptions from cleanTrash arrive here and are only logged, so cleanFinished stays false.
   */
  private static void onCleanError(Throwable throwable) {
    L.log("cleanTrash err :" + throwable.getMessage());
  }

  private void getActivity() {
    animator = createAnimator(animDuration, 1f, 0f);
    animator.addUpdateListener(animation -> {
      updateCleanedSize(animation);
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationCancel(Animator animation) {
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        // Once the activity is finishing, an end delivered by cancel does nothing.
        if (isFinishing()) {
          return;
        }
        L.log("onAnimation  End toDepthCleanResultActivity");


        animationEnded = true;

        if (cleanFinished && !backPressed) {
          showInterstitialThenExit();
        }
      }
    });
  }

  private void refreshRecentList() {
      // bindToLifecycle ties the subscription to the activity lifecycle; subscribeOn moves the
      // file work off the main thread, and observeOn brings the result back so the flags are only
      // touched on the main thread.
      Observable.create((ObservableOnSubscribe<Object>) emitter -> {
          DepthCleanAnimationActivity.this.emitCleanResult(emitter);
      }).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(output -> {
          DepthCleanAnimationActivity.this.onCleanComplete(output);
      }, throwable -> {
          DepthCleanAnimationActivity.onCleanError(throwable);
      });
    if (animator != null) {
      animator.start();
    }
  }

  /**
   * For each non-empty path, it drops the path from the cache manager, copies media files into the
   * trash directory under a fixed prefix plus the encoded absolute path, then deletes the path and
   * logs the result; it returns 0 in every case.
   */
  public long cleanTrash() {
    if (trashList == null) {
      return 0;
    }
    L.log("trashList.size ==>> " + trashList.size());
    for (String path : trashList) {
      if (!TextUtils.isEmpty(path)) {
        // 如果是可恢复类型数据，离开当前页面同时缓存到回收站
        FileCleanCacheManage.INSTANCE.removePath(path);
        if (MediaFileUtil.isMediaFile(path)) {
          // The copy must come before deletePath, or the media file would be gone before it could
          // be saved to the trash directory.
          FileUtils.copyFile(new File(path),
              new File(FileConstants.Companion.getTrashDir() + File.separator + "7:"
                  + CleanUtils.encodePath(new File(path).getAbsolutePath())));
        }
        L.log("清理了垃圾 ：" + path + " >>>> " + CleanUtils.getInstance().deletePath(path));
      }
    }
    L.log("clean trashList.size ==>> end");
    return 0;
  }

  @Override
  public void onPause() {
    // Pausing here and resuming in onResume keeps the countdown from moving on while the screen is
    // not in the foreground.
    if (animator != null) {
      animator.pause();
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (animator != null) {
      animator.resume();
    }
  }

  @Override
  protected void onStop() {
    if (animator != null) {
      // Cancelling here also fires onAnimationEnd while the activity is not finishing, so leaving
      // the screen counts as the animation having ended and can trigger the exit once cleanup is
      // done.
      animator.cancel();
    }
    super.onStop();
    if (rotateAnimation != null) {
      rotateAnimation.cancel();
    }
    if (animator != null) {
      // After this, onResume finds no animator, so the countdown is not restarted if the user
      // returns.
      animator = null;// 解决动画内存泄漏问题
    }
  }
}
