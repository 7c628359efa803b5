/*
 * Shows a shrinking junk-size counter while the queued paths are deleted, then opens the
 * clean-result screen and, if one is loaded, an interstitial ad. initListeners reads the intent
 * extras and the static pendingTrashPaths hand-off, builds the size animator, and starts deletion
 * on an io thread while the animation runs. The animation end and the deletion completion each set
 * a flag, and whichever arrives second calls showAdAndFinish, unless back was pressed, which goes
 * straight to the result screen. Lifecycle callbacks pause, resume and cancel the animator, and
 * report when the ad step was not reached.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.R;

import butterknife.BindView;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.ServerApi;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.IntentUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class TrashCleanAnimationActivity extends BaseActivity {

    /**
     * Static hand-off of paths from the launching screen. initListeners copies it into trashPaths
     * and then nulls it, so each list is used by one instance, and a later launch with no new list
     * deletes nothing.
     */
    public static List<String> pendingTrashPaths;

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_cleaned_size)
    TextView tvCleanedSize;

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.unit_tv)
    TextView tvUnit;

    @BindView(com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_main)
    View mLayoutMain;

    /**
     * Starting value of the countdown and the size passed to the result screen, copied from the
     * intent extra in initListeners.
     */
    long trashSize;
    long trashResultSize;
    ValueAnimator sizeAnimator;

    /**
     * Set by onAnimationEnd, while cleanFinished is set by onCleanComplete. Both must be true
     * before the screen moves on, so the second of the two events does the transition.
     */
    private boolean animationEnded;
    boolean cleanFinished;
    /**
     * Once true, neither completion path navigates, because onBackPressed has already opened the
     * result screen.
     */
    private boolean backPressed = false;
    private Handler handler = new Handler();
    private long delayMillis = TimeUnit.MILLISECONDS.toMillis(3000);

    private int fromType;
    private List<String> trashPaths;
    /**
     * Set in showAdAndFinish; if it is still false when onPause runs, an interrupt report is sent.
     */
    private boolean adArrived;
    private Timer timer = new Timer();
    boolean isCleanRam;
    /**
     * 4000 ms when the junk size is at least 1 GiB, otherwise 2000 ms.
     */
    int animDuration;
    private float progress = 0;

    /**
     * Marks the ad step as reached and reports the ad state. It then posts the finish-and-navigate
     * runnable, followed by a runnable that shows the interstitial only if that ad id is already
     * loaded.
     */
    private void showAdAndFinish() {
        adArrived = true;
        reportAdStatus();
        finishToResult();
        BaseApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AdUtils.getInstance().isLoadedAd(100644655)) {
                    AdUtils.getInstance().showInterstitialAd(100644655);
                }
            }
        });
    }

    private void finishToResult() {
        BaseApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resets the counter to zero before leaving; the null check covers views that are
                // not bound.
                if (tvCleanedSize != null) {
                    tvCleanedSize.setText("0");
                }
                finish();

                // The result screen receives the starting size, not the animated value.
                IntentUtil.startTrashCleanResult(TrashCleanAnimationActivity.this,
                            fromType, trashSize);
            }
        });
    }

    /**
     * Always sends a show report, then at most one extra event: one if the ad failed to load,
     * another if it is still loading. A loaded ad sends neither.
     */
    private void reportAdStatus() {
        ServerApi.adShowReport(this, 100644655);
        if (AdUtils.getInstance().isAdLoadedFail(100644655)) {
            reportEvent("JunkFiles_InsertAD_NoMatch");
        } else if (AdUtils.getInstance().isAdLoading(100644655)) {
            reportEvent("JunkFiles_InsertAD_Toolatetoshow");
        }
    }

    /**
     * Builds an ease-in-out float animator over the given keyframes but does not start it;
     * getActivity uses the values 1.0 down to 0.
     */
    private ValueAnimator createAnimator(long duration, float... values) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(values);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * The shown size comes from the animated fraction rather than the animated value: size =
     * trashSize × (1 − fraction). For example, 200 MB at fraction 0.25 shows 150 MB, split into a
     * number and a unit by StorageUtil. The text changes only when both views are bound.
     */
    private void updateSizeText(ValueAnimator animator) {
        float percent = animator.getAnimatedFraction();
        long newSize = (long) (trashSize * (1 - percent));
        StorageSize storageSize = StorageUtil.convertStorageSize(newSize);
        if (tvCleanedSize != null && tvUnit != null) {
            tvCleanedSize.setText(CleanUnitUtil.formatNumber(storageSize.value));
            tvUnit.setText(storageSize.unit);
        }
    }

    /**
     * Runs on the io scheduler. It deletes synchronously and emits the result once, without
     * calling onComplete.
     */
    private void emitCleanResult(ObservableEmitter<Long> emitter) {
        long cleanedSize = cleanTrash();
        emitter.onNext(cleanedSize);
    }

    /**
     * Runs on the main thread and ignores the emitted value. Navigation happens here only if the
     * animation has already ended.
     */
    private void onCleanComplete(Object o) {
        L.d("clean 完成");
        cleanFinished = true;
        if (animationEnded && !backPressed) {
            showAdAndFinish();
        }
    }

    /**
     * Only logs, so after a deletion error cleanFinished stays false.
     */
    private static void logCleanError(Throwable t) {
        L.d("cleanTrash err :" + t.getMessage());
    }

    /**
     * Creates a new sizeAnimator, replacing any previous one, and wires the per-frame text update
     * and the end listener; refreshRecentList starts it.
     */
    private void getActivity() {
        sizeAnimator = createAnimator(animDuration, 1.0f, 0);
        sizeAnimator.addUpdateListener(this::updateSizeText);
        sizeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Skips the transition if the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                L.d("onAnimation  End toTrashResultActivity");
                animationEnded = true;
                if (cleanFinished && !backPressed) {
                    showAdAndFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Subscribes the deletion on Schedulers.io() with results on the main thread, composed with
     * bindToLifecycle(), and then starts the animator so both run in parallel.
     */
    private void refreshRecentList() {
        Observable.create(this::emitCleanResult)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCleanComplete,
                   TrashCleanAnimationActivity::logCleanError);
        if (sizeAnimator != null) {
            sizeAnimator.start();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_clean_animation;
    }

    @Override
    protected void initListeners() {
        // -1 when the extra is absent; this value chooses the title and the reported events.
        fromType = getIntent().getIntExtra("extra_from", -1);
        trashPaths = new ArrayList<>();
        if (pendingTrashPaths != null) {
            trashPaths.addAll(pendingTrashPaths);
        }
        // Cleared after copying, so the shared list is not reused by the next instance.
        pendingTrashPaths = null;
        trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0);
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, which still fits in an int.
        animDuration = trashResultSize >= (1024 * 1024 * 1024) ? 4000 : 2000;
        isCleanRam = getIntent().getBooleanExtra("is_clean_ram", false);
        this.trashSize = trashResultSize;
        StorageSize storageSize = StorageUtil.convertStorageSize(trashResultSize);
        tvCleanedSize.setText(CleanUnitUtil.formatStorageSize(storageSize));
        tvUnit.setText(storageSize.unit);

        // fromType 1 gets the Home title; every other value gets the junk-files title.
        if (fromType == 1) {
            titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Home);
            getActivity();
            reportEvent("SpeedCleaning_Cleaning_Show");
        }else {
            reportEvent("Oneclick_Cleaning_Show");
            titleBarView.setSubPageTitle(com.belmenix.android.battery.R.string.Home_JunkFiles);
        }

        // Per-source events: 0 is scan, 1 is one-click, 2 is junk files, 3 sends two notification
        // events and 5 sends one. Other values send nothing here.
        if (fromType == 1) {
            reportEvent("Oneclick_Cleaning_Show");
        } else if (fromType == 0) {
            reportEvent("Scan_Cleaning_Show");
        } else if (fromType == 2) {
            reportEvent("JunkFiles_Cleaning_Show");
        } else if (fromType == 3) {
            reportEvent("Notification_Cleaning_Show");
            reportEvent("Notificationbar_JunkFiles_Cleaning_Show");
        } else if (fromType == 5) {
            reportEvent("Notification_JunkFiles_Cleaning_Show");
        }

        // The animator must exist before refreshRecentList, which starts it only if it is
        // non-null.
        getActivity();
        refreshRecentList();
    }

    /**
     * Runs on the io thread. It cleans RAM when the intent asked for it, then deletes every
     * non-empty path; each deletePath result is only logged. It returns 0 in every case.
     */
    public long cleanTrash() {
        if (isCleanRam) {
            CleanUtils.getInstance().cleanRam(getApplicationContext());
        }

        if (trashPaths != null) {
            L.d("trashList.size ==>> " + trashPaths.size());
            for (String src : trashPaths) {
                if (!TextUtils.isEmpty(src)) {
                    L.d("清理了垃圾 ：" + src + " >>>> " + CleanUtils.getInstance().deletePath(src));
                }
            }
            L.d("clean trashList.size ==>> end");
        }

        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Preloads ads, names the placement and sends the activity-start report before any ad is
        // shown.
        ADHelper.preloadAds();
        ADHelper.placement = "place_clean";
        ServerApi.adActivityStartReport(this, 100644655);
        setDefaultStatusBar();

        UpEventUtil.onPageEvent("Sum_Cleaning_Show", this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onBackPressed() {
        // Set first because cancel() below delivers onAnimationEnd right away, before finish()
        // runs, and this flag is what stops that handler from navigating a second time.
        backPressed = true;
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        IntentUtil.startTrashCleanResult(this, fromType, trashSize);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        // Pausing rather than cancelling keeps the countdown position for onResume.
        if (sizeAnimator != null) {
            sizeAnimator.pause();
        }
        super.onPause();
        // Reports an interrupt if the activity is left before showAdAndFinish has run.
        if (!adArrived) {
            reportEvent("JunkFiles_InsertAD_NoArrivals");
            ServerApi.adInterruptReq(this, 100644655);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sizeAnimator != null) {
            sizeAnimator.resume();
        }
    }

    @Override
    protected void onStop() {
        // Cancelling also delivers onAnimationEnd, so if cleaning has finished and back was not
        // pressed, the transition still runs here. The field is then nulled, so onResume and
        // onBackPressed skip it afterwards.
        if (null != sizeAnimator) {
            sizeAnimator.cancel();
        }
        super.onStop();
        if (null != sizeAnimator) {
            sizeAnimator = null;
        }
    }

    @Override
    protected void initCustomData() {

    }
}
