package com.belmenix.android.battery.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belmenix.android.battery.R;
import com.belmenix.android.battery.widget.BatteryStatus;
import com.belmenix.android.battery.widget.BatteryStatusBar;
import com.pelrivik.android.base.CircleProgressBar;

public class ChargeActivity_ViewBinding implements Unbinder {
    private ChargeActivity target;

    @UiThread
    public ChargeActivity_ViewBinding(ChargeActivity target, View source) {
        this.target = target;

        // The quoted text names the field for each id. Keep it in step with the field name.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'progressBar'", CircleProgressBar.class);
        target.parentBattery = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'parentBattery'", TextView.class);
        target.chargeTime = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'chargeTime'", TextView.class);
        target.chargeStatus = Utils.findRequiredViewAsType(source, R.id.tv_charging, "field 'chargeStatus'", TextView.class);
        target.lyCapacity = Utils.findRequiredViewAsType(source, R.id.ly_capacity, "field 'lyCapacity'", RelativeLayout.class);
        target.health = Utils.findRequiredViewAsType(source, R.id.desc_1, "field 'health'", TextView.class);
        target.technology = Utils.findRequiredViewAsType(source, R.id.desc_2, "field 'technology'", TextView.class);
        target.capacity = Utils.findRequiredViewAsType(source, R.id.desc_3, "field 'capacity'", TextView.class);
        target.chargedTime = Utils.findRequiredViewAsType(source, R.id.desc_4, "field 'chargedTime'", TextView.class);
        target.batteryStatusBar = Utils.findRequiredViewAsType(source, R.id.batteryStatusBar, "field 'batteryStatusBar'", BatteryStatusBar.class);
        target.batteryTemp = Utils.findRequiredViewAsType(source, R.id.batteryTemp, "field 'batteryTemp'", BatteryStatus.class);
        target.batteryV = Utils.findRequiredViewAsType(source, R.id.batteryV, "field 'batteryV'", BatteryStatus.class);
        target.batteryElectricity = Utils.findRequiredViewAsType(source, R.id.batteryElectricity, "field 'batteryElectricity'", BatteryStatus.class);
        target.layout_ad = Utils.findRequiredViewAsType(source, R.id.ly_ad, "field 'layout_ad'", RelativeLayout.class);
        target.btnLeft = Utils.findRequiredViewAsType(source, R.id.p_title_bar_left_btn, "field 'btnLeft'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ChargeActivity target = this.target;
        // unbind works only once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any repeat call fails at the check above.
        this.target = null;

        // Every bound view is nulled so the activity keeps no view references after unbinding.
        target.progressBar = null;
        target.parentBattery = null;
        target.chargeTime = null;
        target.chargeStatus = null;
        target.lyCapacity = null;
        target.health = null;
        target.technology = null;
        target.capacity = null;
        target.chargedTime = null;
        target.batteryStatusBar = null;
        target.batteryTemp = null;
        target.batteryV = null;
        target.batteryElectricity = null;
        target.layout_ad = null;
        target.btnLeft = null;
    }
}
