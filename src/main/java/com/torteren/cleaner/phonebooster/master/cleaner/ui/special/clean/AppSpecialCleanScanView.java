/*
 * Builds a centred 32sp percent label in code, with no layout file. setProgress updates the text
 * and hides the whole view at 100 or more. initAnimators must be called separately and starts an
 * endless alpha pulse, which setProgress at 100 and detachment both cancel.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Scan overlay of the special-app clean screen: a pulsing percent text that counts up as the scan
 * reports progress, and goes away at 100.
 */
public class AppSpecialCleanScanView extends LinearLayout {
    private final TextView percentText;
    private ObjectAnimator pulseAnimator;

    public AppSpecialCleanScanView(Context context) {
        this(context, null);
    }

    public AppSpecialCleanScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        percentText = new TextView(context);
        percentText.setTextSize(32);
        addView(percentText);
        // The view shows "0%" from the start. pulseAnimator is still null here, so no cancel is
        // attempted.
        setProgress(0F);
    }

    public void initAnimators() {
        pulseAnimator = ObjectAnimator.ofFloat(percentText, "alpha", 1F, 0.4F);
        pulseAnimator.setDuration(600L);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }

    public void setProgress(float progress) {
        // The cast drops the fraction, so 99.9 shows as "99%". "100%" is set in the same call that
        // hides the view.
        percentText.setText(String.format(Locale.getDefault(), "%d%%", (int) progress));
        if (progress >= 100F && pulseAnimator != null) {
            // Cancelling leaves alpha wherever the pulse had reached, so it is reset to 1 next.
            pulseAnimator.cancel();
            percentText.setAlpha(1F);
        }
        setVisibility(progress >= 100F ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this cancel, the infinite pulse would keep running after the view leaves the
        // window.
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }
}
