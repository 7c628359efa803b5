/*
 * Inflates the CPU scan layout, fills its info line with the CPU cooling scanning text, and
 * exposes the percent text and container as public fields for callers to update directly; it also
 * records whether it is attached to a window.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class CPUScanView extends LinearLayout {

    public TextView percentText;
    public ViewGroup percentContainer;
    private Handler handler = new Handler();

    private View aniMainLayout;
    private boolean attached = false;
    private TextView infoText;
    private boolean exitScheduled = false;

    public CPUScanView(Context context) {
        super(context);
        initViews();
    }

    public CPUScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_cpu_scan, this);
        aniMainLayout = findViewById(R.id.layout_ani_main);
        // The empty click listener makes the panel clickable, so taps on it are consumed rather
        // than passed to views behind it.
        aniMainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        percentText = findViewById(R.id.percent);
        percentContainer = findViewById(R.id.vg_percent);
        Rect startRect = new Rect(0, 0, 0, 0);

        infoText = findViewById(R.id.tv_info);
        // The text comes from another module's R class.
        String result = getContext().getString(com.belmenix.android.battery.R.string.CPUCooling_Scanning);
        infoText.setText(result);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
