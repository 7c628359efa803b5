package com.belmenix.android.battery.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import io.reactivex.disposables.Disposable;

import com.belmenix.android.battery.R;
import com.belmenix.android.battery.command.BatteryReceiveCommand;
import com.belmenix.android.battery.model.BatteryModel;
import com.belmenix.android.battery.ui.base.BaseActivity;
import com.belmenix.android.battery.util.CommonUtils;
import com.belmenix.android.battery.util.UpEventUtil;
import com.belmenix.android.battery.widget.BatteryStatus;
import com.belmenix.android.battery.widget.BatteryStatusBar;
import com.pelrivik.android.base.CircleProgressBar;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;
import com.pelrivik.android.base.utils.SpanUtils;

public class ChargeActivity extends BaseActivity {

    @BindView(R.id.circle_progress_bar)
    CircleProgressBar progressBar;
    @BindView(R.id.tv_num)
    TextView parentBattery;
    @BindView(R.id.tv_charge)
    TextView chargeTime;
    @BindView(R.id.tv_charging)
    TextView chargeStatus;
    @BindView(R.id.ly_capacity)
    RelativeLayout lyCapacity;
    @BindView(R.id.desc_1)
    TextView health;
    @BindView(R.id.desc_2)
    TextView technology;
    @BindView(R.id.desc_3)
    TextView capacity;
    @BindView(R.id.desc_4)
    TextView chargedTime;

    @BindView(R.id.batteryStatusBar)
    BatteryStatusBar batteryStatusBar;
    @BindView(R.id.batteryTemp)
    BatteryStatus batteryTemp;
    @BindView(R.id.batteryV)
    BatteryStatus batteryV;
    @BindView(R.id.batteryElectricity)
    BatteryStatus batteryElectricity;
    @BindView(R.id.ly_ad)
    RelativeLayout layout_ad;
    @BindView(R.id.p_title_bar_left_btn)
    TextView btnLeft;
    private BatteryModel batteryModel;
    private ValueAnimator progressAnimator;
    private boolean chargingShown;
    private boolean dischargingShown;
    private Disposable batterySubscription;

    /**
     * Runs for every BatteryReceiveCommand on the sticky bus, including the last one posted before
     * this screen opened. It fills every view from command.model.
     */
    private void updateBatteryInfo(BatteryReceiveCommand command) {
        batteryModel = command.model;
        double batterySize = CommonUtils.getBatteryCapacity(this);
        batteryTemp.setData(batteryModel.getTemperature(), "℃", getString(R.string.ChargeProtection_Temperature));
        batteryV.setData(batteryModel.getVoltage(), "V", getString(R.string.ChargeProtection_Voltage));
        // Current charge is the level's share of full capacity. For example, 60% of 4000 mAh shows
        // 2400; the int cast drops the fraction.
        batteryElectricity.setData(String.valueOf((int) (batteryModel.getLevel() * batterySize / 100)), "mAh", getString(R.string.PowerSaving_Current_Capacity));
        health.setText(batteryModel.getHealth());
        capacity.setText((int) (batterySize) + "mAh");
        technology.setText(batteryModel.getTechnology());

        // 设置上次充满电时间
        long lastFullCharged = SPHelper.getInstance().getLong("last_time_full_charged", 0L);
        // A stored 0 means no full charge was ever recorded, so the placeholder text is shown
        // instead of an elapsed time.
        if (lastFullCharged != 0) {
            long diff = System.currentTimeMillis() - lastFullCharged;
            chargedTime.setText(CommonUtils.formatDuration(diff));
        } else {
            chargedTime.setText(R.string.BatteryProtection_Recharge_Detail_noLastRecharge);
        }
        parentBattery.setText(batteryModel.getLevel() + "");
        if (!batteryModel.isCharging()) {
            //放电时
            refreshRecentList();
            chargeStatus.setText(R.string.BatteryProtection_Recharge_Discharging);
            long fullActualUseTime = SPHelper.getInstance().getLong("battery_use_time", 0L);
            long actualAddUseTime = SPHelper.getInstance().getLong("add_save_time", 0L);
            // The saved extra time is used only when it is nonzero. At level 5 or below, a fixed
            // 10 minutes (600000 ms) is added in its place.
            if (actualAddUseTime != 0) {
                if (batteryModel.getLevel() > 5) {
                    fullActualUseTime += actualAddUseTime;
                } else {
                    fullActualUseTime += 10 * 60 * 1000;
                }
            }
            // Remaining use scales the full-battery time by the level. For example, 36000000 ms at
            // level 50 gives 18000000 ms.
            long remainTime = (long) (fullActualUseTime * batteryModel.getLevel() / 100.f);
            chargeTime.setText(getString(R.string.PowerSaving_Estimate_Remain_Use) + CommonUtils.formatRemainTime(remainTime, getApplicationContext()));
            chargeTime.setVisibility(View.VISIBLE);
            batteryStatusBar.setUsingStatus(batteryModel.getLevel());
        } else {
            //充电时
            getActivity();
            chargeTime.setVisibility(View.VISIBLE);
            chargeStatus.setText(R.string.ChargeProtection_Charing);

            batteryStatusBar.setChargeStatus(batteryModel.getLevel());
            int leftLevel = 100 - batteryModel.getLevel();
            double chargeRate = (100 * batteryModel.getChargeRate());
            // Minutes to full are capacity times the missing percent, divided by 100 times
            // chargeRate, times 60. For example, 4000 mAh at level 60 with chargeRate 1000 gives
            // 4000*40/100000*60 = 96.
            double allMinutes = batterySize * leftLevel / chargeRate * 60;
            int remainMinutes = (int) allMinutes;
            // At 100% the computed minutes are not used. The text shows the recorded charge
            // minutes, or the "charged" text when that is 0.
            if (batteryModel.getLevel() == 100) {
                if (batteryModel.getChargeMinutes() != 0) {
                    chargeTime.setText(new SpanUtils()
                            .append(getString(R.string.ChargeProtection_31))
                            .append(getString(R.string.ChargeProtection_Minutes, batteryModel.getChargeMinutes()))
                            .create());
                } else {
                    chargeTime.setText(R.string.ChargeProtection_Chared);
                }
            } else {
                chargeTime.setText(new SpanUtils()
                        .append(getString(R.string.ChargeProtection_LastTime))
                        .append(CommonUtils.formatRemainTime(remainMinutes, getApplicationContext()))
                        .create());
            }
        }
        animateProgress(progressBar, batteryModel.getLevel());
    }

    /**
     * Animates from 0 only while the bar is still at 0. Later updates jump straight to the new
     * level, so a level of 0 leaves the next update animating again.
     */
    private void animateProgress(CircleProgressBar progressBar, int level) {
        // 进度已显示时直接设置,否则从0开始动画
        if (progressBar.getProgress() > 0) {
            progressBar.setProgress(level);
            return;
        }
        progressAnimator = ValueAnimator.ofInt(0, level);
        progressAnimator.setDuration(1500L);
        progressAnimator.addUpdateListener(
                animation -> updateProgressFromAnimator(progressBar, animation));
        progressAnimator.start();
    }

    private static void updateProgressFromAnimator(CircleProgressBar progressBar, ValueAnimator animation) {
        progressBar.setProgress((Integer) animation.getAnimatedValue());
    }

    private static void logBatteryError(Throwable throwable) {
        L.log("battery error : " + throwable.toString());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        this.trackEvent("NotificationBarChargingMasterClick");
        // The shared title bar is hidden; this layout supplies its own back button (btnLeft).
        this.titleBarView.setVisibility(View.GONE);
        this.setStatusBarColor2(R.color.gradient_blue_start);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_charge;
    }

    /**
     * The two flags make each show event fire once per state change. Setting one flag clears the
     * other, so going back to the earlier state reports it again.
     */
    private void getActivity() {
        if (!chargingShown) {
            UpEventUtil.reportEvent("BatteryDoctor_Charing_Charing_Show");
            chargingShown = true;
            dischargingShown = false;
        }
    }

    private void refreshRecentList() {
        if (!dischargingShown) {
            UpEventUtil.reportEvent("BatteryDoctor_Charing_Discharing_Show");
            chargingShown = false;
            dischargingShown = true;
        }
    }

    /**
     * A sticky subscription delivers the latest battery command at once, so the screen fills
     * without waiting for the next broadcast. Errors are only logged.
     */
    @Override
    protected void initCustomData() {
        batterySubscription = RxBus.getInstance()
                .observeSticky(BatteryReceiveCommand.class)
                .subscribe(this::updateBatteryInfo, ChargeActivity::logBatteryError);
    }

    @Override
    public void onDestroy() {
        if (batterySubscription != null && !batterySubscription.isDisposed()) {
            batterySubscription.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void initListeners() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
