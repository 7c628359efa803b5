/*
 * Plays the scanning animation of a LinearLayout whose children come from an inflated layout.
 * Attaching to a window starts a loop in which a file icon scales in and then falls while fading,
 * switching between four drawables on each pass. setProgress shows the percent text, and once
 * progress reaches 100 it waits until at least three seconds after attach, then calls the
 * listener, ends the icon loop and slides the layout up and out before hiding the whole view. The
 * attached, stopped and finished flags are shared by the callbacks, and detaching or stopAnimation
 * ends further work.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvitia.common.DisplayUtil;
import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean.AppSpecialCleanScanView;
import com.pelrivik.android.base.BaseApp;

public class AppSpecialArrangeScanAniView extends LinearLayout {
    private static final String cleanViewClassName = AppSpecialCleanScanView.class.getName();

    private View aniMainLayout;
    public TextView percentText;
    public ViewGroup percentContainer;
    /**
     * Built only once, on the first startIconAnimation call, and replayed with start() on each
     * later pass, so changes to its children apply to every cycle.
     */
    private AnimatorSet loopAnimator;
    private TextView infoText;
    private TextView loadingText;
    private ImageView fileIcon;
    private ObjectAnimator fadeAnimator;
    private OnCompleteListener completeListener;
    /**
     * Which of the four icon drawables is shown; it runs 0, 1, 2, 3 and then wraps back to 0.
     */
    private int iconIndex;
    private int scanHeight;

    /**
     * stopped and finished are only ever set to true here, so once the view completes or is
     * stopped, attaching it again does not bring back the icon loop or a second completion.
     */
    private boolean attached = false;
    private boolean finished = false;
    private boolean stopped = false;

    /**
     * Set when the view is attached and read by setProgress to enforce the three second minimum.
     */
    private long startTime;

    /**
     * Stays between 1 and 3 and gives the number of dots shown on the next tick.
     */
    private int dotCount = 1;
    // Cycles the loading text through one to three dots
    private Runnable dotsRunnable = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dotCount; i++) {
                sb.append(".");
            }
            if (loadingText != null) {
                loadingText.setText(sb.toString());
            }
            dotCount++;
            if (dotCount > 3) {
                dotCount = 1;
            }
            // Reposts itself every 400 ms with no end condition, so the only thing that ends the
            // cycle is the removeCallbacks call in stopAnimation.
            BaseApp.postDelayed(dotsRunnable, 400L);
        }
    };

    public AppSpecialArrangeScanAniView(Context context) {
        this(context, null);
    }

    public AppSpecialArrangeScanAniView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSpecialArrangeScanAniView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Converted to pixels once and used as the distance the icon falls in each pass.
        scanHeight = DisplayUtil.dp2px(210.0F);
        // Inflating with this as the root makes the layout's views children of this LinearLayout,
        // so the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_clean_special_arrange_scan_result_ani, this);
        aniMainLayout = findViewById(R.id.layout_ani_main);
        percentText = findViewById(R.id.percent);
        percentContainer = (ViewGroup)findViewById(R.id.vg_percent);
        fileIcon = findViewById(R.id.iv_file);
        infoText = findViewById(R.id.tv_info);
        // The text comes from another package's R class rather than this module's.
        String str = getContext().getString(com.belmenix.android.battery.R.string.Arrangement_Content);
        infoText.setText(str);
        loadingText = findViewById(R.id.tv_loading);
    }

    private void playFadeOut() {
        // Over 1000 ms the main layout moves up by a full screen height while alpha goes from 1 to
        // 0.
        PropertyValuesHolder ph1 = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtil.getScreenHeight());
        PropertyValuesHolder ph2 = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        fadeAnimator = ObjectAnimator.ofPropertyValuesHolder(aniMainLayout, ph1, ph2);
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the whole view, not just the layout being animated. Cancelling an Android
                // animator also calls onAnimationEnd, so stopAnimation during the fade hides the
                // view too.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeAnimator.setInterpolator(new LinearInterpolator());
        fadeAnimator.setDuration(1000);
        fadeAnimator.start();
    }

    private void startScan() {
        // The start time is recorded before the loop begins, so the three second minimum counts
        // from attach.
        startTime = System.currentTimeMillis();
        startIconAnimation();
    }

    private void markStopped() {
        stopped = true;
    }

    /**
     * Each pass scales the icon from 0 to 1 in 300 ms and then, over 800 ms, moves it down by
     * scanHeight while fading it out, which is about 1.1 s per pass. Because the method is public,
     * a caller can start a pass outside of attach.
     */
    public void startIconAnimation() {
        if (loopAnimator == null && fileIcon != null) {
            ObjectAnimator sx1 = ObjectAnimator.ofFloat(fileIcon, View.SCALE_X, 0, 1);
            sx1.setInterpolator(new LinearInterpolator());
            sx1.setDuration(300);
            ObjectAnimator sy1 = ObjectAnimator.ofFloat(fileIcon, View.SCALE_Y, 0, 1);
            sy1.setInterpolator(new LinearInterpolator());
            sy1.setDuration(300);
            ObjectAnimator t1 = ObjectAnimator.ofFloat(fileIcon, "translationY", 0, scanHeight);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(fileIcon, "alpha", 1, 0);
            a1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Posts the restart instead of running it here, so loopAnimator.start() runs
                    // after the set's own end callbacks have returned.
                    BaseApp.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // This check is the only thing that ends the loop, because
                            // loopAnimator is never cancelled, so the pass already running always
                            // plays to its end.
                            if (!attached || stopped) {
                                return;
                            }
                            // Switch to the next of the four file icons and replay
                            iconIndex++;
                            if (iconIndex > 3) {
                                iconIndex = 0;
                            }
                            if (fileIcon != null) {
                                if (iconIndex == 0) {
                                    fileIcon.setImageResource(R.drawable.arrange_n);
                                } else if (iconIndex == 1) {
                                    fileIcon.setImageResource(R.drawable.arrange_p);
                                } else if (iconIndex == 2) {
                                    fileIcon.setImageResource(R.drawable.arrange_f);
                                } else if (iconIndex == 3) {
                                    fileIcon.setImageResource(R.drawable.arrange_o);
                                }
                            }
                            startIconAnimation();
                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            AnimatorSet finalSet = new AnimatorSet();
            finalSet.play(t1).with(a1);
            finalSet.setInterpolator(new LinearInterpolator());
            finalSet.setDuration(800);
            loopAnimator = new AnimatorSet();
            loopAnimator.play(sx1).with(sy1).before(finalSet);
        }
        // The set is non-null here except when fileIcon was missing on the first call.
        if (loopAnimator != null) {
            loopAnimator.start();
        }
    }

    /**
     * Calls made before attach or after completion are ignored. Any value of 100 or more is shown
     * as 100 and schedules completion once: at 1200 ms after attach the delay is 1800 ms, and at
     * 5000 ms it is 0.
     */
    public void setProgress(int progress) {
        if (finished || !attached) {
            return;
        }
        if (progress >= 100) {
            finished = true;
            // Keep the animation on screen for at least three seconds
            long time = System.currentTimeMillis() - startTime;
            long newTime = 0;
            if (time < 3000) {
                newTime = 3 * 1000 - time;
            }
            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the view is detached during the wait, neither the listener nor the fade
                    // runs.
                    if (!attached) {
                        return;
                    }
                    // The listener is called before the icon loop ends and the fade starts.
                    if (completeListener != null) {
                        completeListener.onComplete();
                    }
                    markStopped();
                    playFadeOut();
                }
            }, newTime);
            progress = 100;
        }
        percentText.setText(String.valueOf(progress));
    }

    /**
     * Does not cancel loopAnimator; the current icon pass finishes but does not restart.
     */
    public void stopAnimation() {
        markStopped();
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        BaseApp.getHandler().removeCallbacks(dotsRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag has to be true before the loop starts, or the end callback of the first pass
        // would stop the loop straight away.
        attached = true;
        startScan();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAnimation();
    }

    /**
     * Because finished latches, the listener is called at most once for the life of this view.
     */
    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
