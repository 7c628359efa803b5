/*
 * Shows a battery scan panel whose percentage text callers push through updateProgress. Once
 * progress reaches 100, the panel stays on screen until at least 3000 ms have passed since the
 * view was attached, then slides up by the screen height while fading out over 1000 ms, after
 * which the whole view becomes GONE. Attachment state gates both the progress updates and the
 * delayed exit, and detaching cancels a running exit animation.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class BatteryScanView extends LinearLayout {

    public TextView percentText;
    public ViewGroup percentContainer;
    /**
     * Created on the constructing thread, so the delayed exit runs on that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Reset on each attach and used as the start of the 3000 ms minimum display time.
     */
    private long scanStartTime;
    /**
     * Never reset, so after the first completion every later updateProgress call is ignored.
     */
    private boolean scanComplete = false;

    private View aniMainLayout;
    private boolean attached = false;
    private TextView infoText;
    private ObjectAnimator exitAnimator;
    private TextView scanPathText;


    public BatteryScanView(Context context) {
        super(context);
        initViews();
    }

    public BatteryScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_scan, this);
        aniMainLayout = findViewById(R.id.layout_ani_main);
        scanPathText = findViewById(R.id.tv_scan_ing);
        // An empty click listener makes the panel clickable, so touches on it are consumed instead
        // of reaching views behind it.
        aniMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        percentText = findViewById(R.id.percent);
        percentContainer = findViewById(R.id.vg_percent);
        Rect startRect = new Rect(0, 0, 0, 0);

        infoText = findViewById(R.id.tv_info);
        String result = getContext().getString(com.belmenix.android.battery.R.string.PowerSaving_Scanning);
        infoText.setText(result);
    }

    /**
     * cancel exit animator
     */
    private void cancelExitAnimation() {
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
    }

    /**
     * start translate animation
     */
    private void startExitAnimation() {
        // Moves the panel up by a full screen height so it leaves through the top edge.
        PropertyValuesHolder propYFrom = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtil
                .getScreenHeight());

        PropertyValuesHolder propAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);

        // start animation
        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(aniMainLayout,
                propYFrom, propAlpha);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the whole view, not only the animated panel; setScanPath then stops
                // updating.
                setVisibility(GONE);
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

    public void updateProgress(float progress) {
        // Calls made before attach or after completion change nothing.
        if (!scanComplete && attached) {
            if (progress >= 100.0f) {
                progress = 100.0f;
                scanComplete = true;
                long currentTime = System.currentTimeMillis();
                long delta = currentTime - scanStartTime;
                // Keeps the panel visible at least 3000 ms after attach; reaching 100 at 1200 ms
                // gives a delay of 1800, at 4000 ms a delay of 0.
                long disapperDelay = delta >= 3000 ? 0 : (3000 - delta);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skip the exit animation once detached from the window.
                        if (!attached) {
                            return;
                        }
                        startExitAnimation();
                    }
                }, disapperDelay);
            }
            // Shows the float as String.valueOf renders it, for example 42.5 or 100.0.
            percentText.setText(String.valueOf(progress));
        }
    }

    public void setScanPath(String path) {
        // Once the exit animation has hidden the view, path updates are skipped.
        if (GONE == getVisibility()) {
            return;
        }
        scanPathText.setText(getContext().getString(com.belmenix.android.battery.R.string.PowerSaving_Scanning_path, path));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        scanStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // Only stops a running animator; a delayed exit still pending is stopped by the attached
        // check inside the runnable.
        cancelExitAnimation();
    }
}
