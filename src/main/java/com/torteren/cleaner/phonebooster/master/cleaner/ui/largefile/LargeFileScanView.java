/*
 * Shows a looping scan animation with a live percentage and, once progress reaches 100, slides the
 * animation away and reports the end to a listener. A single Handler drives three timed tasks. The
 * first is a 20 ms loop that moves the clip boundary between two stacked phone images so it
 * follows the scan line. The second is a 400 ms loop that cycles the loading dots, and the third
 * is the delayed start of the exit animation. Attaching to a window starts the scan and the dots,
 * detaching stops them through reset(), and setProgress does nothing while detached or after the
 * scan has finished.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

public class LargeFileScanView extends LinearLayout {
    public TextView percentText;
    public ViewGroup percentContainer;
    private View aniLayout;
    private View scanningView;
    private ImageView phoneImage1;
    private ImageView phoneImage2;
    private TextView infoText;
    private TextView loadingText;

    private OnScanOverListener scanOverListener;
    private int imageHeight;
    private int imageWidth;
    private int scanDistance;
    private Handler handler = new Handler();
    private ObjectAnimator scanAnimator;
    private ObjectAnimator exitAnimator;
    private boolean scanFinished = false;
    private boolean attached = false;
    private long scanStartTime;
    private int dotCount = 1;

    private Runnable scanLineRunnable = new Runnable() {
        @Override
        public void run() {
            // The scan animator moves the line between -scanDistance and -imageHeight -
            // scanDistance, so adding scanDistance gives a line position from 0 up to
            // -imageHeight. With imageHeight 300 and the line at -100, phoneImage1 shows rows 0 to
            // 200 and phoneImage2 shows rows 200 to 300.
            float translation = scanningView.getTranslationY() + scanDistance;
            int drawLine = (int) translation;
            Rect rect1 = new Rect(0, 0, imageWidth, imageHeight + drawLine);
            phoneImage1.setClipBounds(rect1);
            Rect rect2 = new Rect(0, imageHeight + drawLine, imageWidth, imageHeight);
            phoneImage2.setClipBounds(rect2);
            // Reposts itself, so it keeps running every 20 ms until stopScan() removes it.
            scheduleScanLine();
        }
    };

    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            // Builds one to three dots. dotCount then wraps from 3 back to 1, giving the cycle
            // ".", "..", "...".
            for (int i =0; i<dotCount; i++) {
                sb.append(".");
            }
            if (loadingText != null) {
                loadingText.setText(sb.toString());
            }

            dotCount++;
            if (dotCount > 3) {
                dotCount = 1;
            }

            handler.postDelayed(dotsRunnable, 400);
        }
    };

    /**
     * 扫结束
     */
    interface OnScanOverListener {
        /**
         * 扫描结束
         */
        void onScanOver();
    }

    public LargeFileScanView(Context context) {
        this(context, null);
    }

    public LargeFileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        UpEventUtil.onPageEvent("Largefile_Scanning_Show", getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.layout_largefile_scan, this);
        aniLayout = findViewById(R.id.layout_ani_main);
        percentText = findViewById(R.id.percent);
        percentContainer = findViewById(R.id.vg_percent);
        scanningView = findViewById(R.id.iv_scanning);
        phoneImage1 = findViewById(R.id.iv_phone1);
        phoneImage2 = findViewById(R.id.iv_phone2);
        // An empty clip hides the second phone image until the scan line loop first sets its
        // bounds.
        Rect rect = new Rect(0, 0, 0,0);
        phoneImage2.setClipBounds(rect);
        infoText = findViewById(R.id.tv_info);
        String string = getContext().getString(com.belmenix.android.battery.R.string.Largefile_Scanning);
        infoText.setText(string);
        loadingText = findViewById(R.id.tv_loading);

        initAnimator();
    }

    private void initAnimator() {
        // 获取手机图片的尺寸
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.img_phone);
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getMinimumHeight();
        scanDistance = DisplayUtil.dp2px(50.0F);
        // The keyframes move the line up by the image height and back again, offset by
        // scanDistance (50 dp). One sweep takes 3000 ms at a linear pace, and it repeats without
        // end.
        scanAnimator = ObjectAnimator.ofFloat(scanningView, "translationY",0 -scanDistance, -imageHeight - scanDistance, 0 -scanDistance);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setDuration(3000);
    }

    private void startExitAnimation() {
        // Moves the animation layout up by the full screen height while fading it out over 1000
        // ms.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtil.getScreenHeight());
        PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", 1.f, 0f);
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(aniLayout, holder, holderAlpha);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The view is hidden and the listener is told the scan is over only after the exit
                // animation ends.
                UpEventUtil.onPageEvent("Largefile_ScanningResult_Show", LargeFileScanView.this.getContext());
                setVisibility(GONE);
                if (scanOverListener != null) {
                    scanOverListener.onScanOver();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.setDuration(1000);
        exitAnimator.start();
    }

    private void scheduleScanLine() {
        handler.postDelayed(scanLineRunnable, 20);
    }

    private void startScan() {
        // The start time lets setProgress keep the scan on screen for at least 3000 ms.
        scanStartTime = System.currentTimeMillis();
        scanAnimator.start();
        scheduleScanLine();
    }

    private void stopScan() {
        scanAnimator.cancel();
        handler.removeCallbacks(scanLineRunnable);
    }

    /**
     * Stops the scan line, the exit animation and the dots loop. An exit already posted by
     * setProgress still runs later, but it returns early once the view is detached.
     */
    void reset() {
        stopScan();
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        handler.removeCallbacks(dotsRunnable);
    }

    /**
     * 更新
     *
     * @param progress 进度
     * @param callback 扫描结束回调
     */
    public void setProgress(final float progress, OnScanOverListener callback) {
        if (scanFinished || !attached) {
            return;
        }

        float newProgress = progress;
        // The listener is replaced on every accepted call, so the one given last before finishing
        // is the one notified.
        this.scanOverListener = callback;
        //直接100%
        if (newProgress >= 100) {
            // Set at once so that later calls are ignored. It is never cleared, so a finished view
            // accepts no more progress.
            scanFinished = true;
            //开始退出
            long delay = 0;
            long time = System.currentTimeMillis() - scanStartTime;
            //增加防抖
            if (time < 3000) {
                // Waits out the rest of the 3000 ms minimum. If 1200 ms have passed since
                // startScan, the exit begins 1800 ms later; after 3000 ms or more it begins at
                // once.
                delay = 3000 - time;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // reset() does not remove this posted task, so the task checks attachment
                    // itself before touching the animators.
                    if (!attached) {
                        return;
                    }
                    stopScan();
                    startExitAnimation();
                }
            }, delay);
            newProgress = 100;
        }
        // The float is shown as String.valueOf formats it: 42.5 becomes "42.5", and any value at
        // or above 100 becomes "100.0".
        percentText.setText(String.valueOf(newProgress));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Each attach restarts the scan clock and both loops.
        startScan();
        handler.post(dotsRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        reset();
    }
}
