/*
 * Status strip that shows either a charging-stage panel or a usage-time panel, hiding the other on
 * each call. setChargeStatus picks one of three stage labels from the battery level and highlights
 * it. setUsingStatus scales a stored usage time by the level and shows three estimates formatted
 * by CommonUtils.formatRemainTime. Both constructors bind the views in initViews before anything
 * else.
 */
package com.belmenix.android.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.belmenix.android.battery.R;
import com.belmenix.android.battery.util.CommonUtils;
import com.pelrivik.android.base.utils.SPHelper;

public class BatteryStatusBar extends RelativeLayout {
    public BatteryStatusBar(Context context) {
        super(context);
        initViews();
    }

    public BatteryStatusBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    private void initViews() {
        setGravity(CENTER_HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_battery_status_bar, this);
        chargeLayout = (ConstraintLayout) findViewById(R.id.layout_charge);
        usingLayout = (ConstraintLayout) findViewById(R.id.layout_using);
        usingTime1 = (TextView) findViewById(R.id.using1);
        usingTime2 = (TextView) findViewById(R.id.using2);
        usingTime3 = (TextView) findViewById(R.id.using3);
        normalChargeText = (TextView) findViewById(R.id.tv_normal_charge);
        chargingText2 = (TextView) findViewById(R.id.tv_charging_2);
        turbulentText = (TextView) findViewById(R.id.tv_turbulent);
    }

    ConstraintLayout chargeLayout;
    ConstraintLayout usingLayout;

    public TextView normalChargeText;

    public TextView chargingText2;

    public TextView turbulentText;

    public TextView usingTime1;

    public TextView usingTime2;

    public TextView usingTime3;

    /**
     * A level under 80 highlights the normal-charge label, and exactly 100 highlights the
     * turbulent label. Levels from 80 to 99, and any value above 100, highlight the second label.
     * Highlighting means color c1 and pressed state true, while the other two labels get t7 and
     * are not pressed.
     */
    public void setChargeStatus(int status) {
        usingLayout.setVisibility(GONE);
        chargeLayout.setVisibility(VISIBLE);
        if (status < 80) {
            normalChargeText.setTextColor(getResources().getColor(R.color.c1));
            chargingText2.setTextColor(getResources().getColor(R.color.t7));
            turbulentText.setTextColor(getResources().getColor(R.color.t7));
            normalChargeText.setPressed(true);
            chargingText2.setPressed(false);
            turbulentText.setPressed(false);
        } else if (status == 100) {
            normalChargeText.setTextColor(getResources().getColor(R.color.t7));
            chargingText2.setTextColor(getResources().getColor(R.color.t7));
            turbulentText.setTextColor(getResources().getColor(R.color.c1));
            normalChargeText.setPressed(false);
            chargingText2.setPressed(false);
            turbulentText.setPressed(true);
        } else {
            normalChargeText.setTextColor(getResources().getColor(R.color.t7));
            chargingText2.setTextColor(getResources().getColor(R.color.c1));
            turbulentText.setTextColor(getResources().getColor(R.color.t7));
            turbulentText.setPressed(false);
            normalChargeText.setPressed(false);
            chargingText2.setPressed(true);
        }
    }


    public void setUsingStatus(int status) {
        // The stored time is in milliseconds and is scaled by level/100. For example, 36,000,000
        // at level 50 gives 18,000,000, and times 0.79 that gives 14,220,000, shown as 3 h 57 min.
        // A stored 0 or a level of 0 hides the panel. An estimate under one minute shows as an
        // empty string.
        long leftTime = SPHelper.getInstance().getLong("battery_use_time", 0l);
        leftTime = (long) (leftTime * (status / (float) (100)));
        if (leftTime != 0) {
            usingTime1.setText(CommonUtils.formatRemainTime((long) (leftTime * 0.79), getContext()));
            usingTime2.setText(CommonUtils.formatRemainTime((long) (leftTime * 0.58), getContext()));
            usingTime3.setText(CommonUtils.formatRemainTime((long) (leftTime * 0.69), getContext()));
            usingLayout.setVisibility(VISIBLE);
        } else {
            usingLayout.setVisibility(GONE);
        }
        // The charge panel is hidden on both branches, so after this call it never shows alongside
        // the usage panel.
        chargeLayout.setVisibility(GONE);
    }

}
