/*
 * Deletes the selected media files and drives the size countdown shown meanwhile. loadIntent takes
 * the media list out of the shared IntentModel and reads the total size. startClean then runs a 2
 * s countdown animator on the main thread while deletion runs on an io thread. dataReady and
 * animationDone record each side, and the result goes out through notifyCleanFinished once both
 * are done. If autoFinish is off when the animation ends after deletion, finishPending is set
 * instead, and setAutoFinish(true) releases it.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.torteren.cleaner.phonebooster.master.cleaner.data.intentmodel.IntentModel;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUnitUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class AppSpecialCleanResultPresenter extends BasePresenter<AppSpecialCleanResultContract.View> implements AppSpecialCleanResultContract.Presenter {
    private ValueAnimator sizeAnimator;
    private long remainingSize;
    private long specialFileSize;
    private boolean dataReady;
    private volatile boolean autoFinish = true; //default to auto finish, change to manual wait if dialog was showed
    private List<Media> mediaList;

    public AppSpecialCleanResultPresenter(Context v, AppSpecialCleanResultContract.View mView) {
        super(v, mView);
    }

    @Override
    public void loadIntent(Intent intent) {
        // Takes the list and clears the singleton slot, so a later read does not get the same
        // list.
        mediaList = IntentModel.INSTANCE.getMediaList();
        IntentModel.INSTANCE.setMediaList(null);
        // A missing extra gives 0; this size is both the countdown start and the total reported at
        // the end, since nothing else changes remainingSize.
        specialFileSize = intent.getLongExtra("intent_app_special_delete_file_size", 0);
        remainingSize = specialFileSize;
        viewRef.get().showTrashSize(specialFileSize);
    }

    @Override
    public void startClean() {
        // Started before subscribing so the countdown runs alongside deletion.
        startSizeAnimation();
        // doOnNext runs the deletion on the io scheduler; the subscriber runs on the main thread,
        // where the animator flags are also set.
        Observable.just(1)
                .doOnNext((Action1<Integer>) integer -> cleanFiles(integer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> onDataLoaded(integer),
                        throwable -> logError(throwable));
    }

    @Override
    public void setAutoFinish(boolean isAutoFinish) {
        // Turning auto finish back on delivers a result that was held when the animation ended.
        autoFinish = isAutoFinish;
        if (isAutoFinish && finishPending) {
            finishPending = false;
            notifyCleanFinished();
        }
    }

    private int counter = 0;
    private Timer timer = new Timer();
    private volatile boolean animationDone = false;
    private volatile boolean finishPending = false;

    private ValueAnimator createAnimator(long xAnimationDuration, float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        // Accelerate-decelerate timing makes the countdown move slowly at both ends.
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(xAnimationDuration);
        return animator;
    }

    private void updateSize(ValueAnimator animation) {
        // The interpolated fraction drives the number, not the 1-to-0 animated value; with
        // remainingSize 8,000,000 and fraction 0.25 the view shows 6,000,000.
        float progress = animation.getAnimatedFraction();
        long size = (long) (remainingSize * (1f - progress));
        viewRef.get().showTrashSize(size);

    }

    private static void logError(Throwable throwable) {
    }

    /**
     * Runs after deletion; if the countdown has already ended, the result goes out now, without
     * checking autoFinish.
     */
    private void onDataLoaded(Integer integer) {
        dataReady = true;
        if (animationDone) {
            notifyCleanFinished();
        }
    }

    private void startSizeAnimation() {
        // perform a counter that "counts" down the number of bytes
        sizeAnimator = createAnimator(2000, 1f, 0f);
        sizeAnimator.addUpdateListener(animation -> updateSize(animation));
        sizeAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Recorded before the check so a later onDataLoaded knows the countdown is over.
                animationDone = true;
                // Covers deletion finishing first. If autoFinish is false here, the result is
                // held until auto finish is switched back on.
                if (dataReady && autoFinish) {
                    notifyCleanFinished();
                } else if (dataReady) {
                    finishPending = true;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        sizeAnimator.start();
    }

    private void cleanFiles(Integer integer) {
        deleteMediaFiles();
    }

    private void notifyCleanFinished() {
        // The view may be gone by the time either completion path arrives.
        if (viewRef.get() == null) {
            return;
        }
        // Shows 0 first so the counter ends at zero before the result takes over.
        viewRef.get().showTrashSize(0);
        viewRef.get().onCleanFinished(remainingSize);

        // Adds the full starting size to the app-wide total.
        CleanUtils.getInstance().addTotalCleanSize(remainingSize);

    }

    private void deleteMediaFiles() {
        //delete media files
        if (!CleanUnitUtil.isListEmpty(mediaList)) {
            // Paths that no longer exist are skipped; directories go to FileUtils.deleteAllInDir
            // and plain files are deleted one by one.
            for (Media m : mediaList) {
                File oldFile = new File(m.path);
                if (oldFile.exists()) {
                    if (oldFile.isDirectory()) {
                        FileUtils.deleteAllInDir(oldFile);
                    } else {
                        oldFile.delete();
                    }

                }
            }
        }
    }
}
