/*
 * Shows a self-served rewarded ad in a caller-given container and runs a RewardedCountdownTimer
 * over the ad's duration. initAdRewarded stores the unit and container, then initView inflates the
 * view, fills the sub_type 1 details, reports the show and starts the timer. Tapping the countdown
 * asks the IGoogleAdmob callback to handle an early close. Until setPlay(true) is called, that tap
 * also keeps onStart from resuming the timer, and host onStop pauses it. close detaches the view,
 * stops the timer and sends a non-reward report unless the timer already granted the reward.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.CountDownTimer;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.lib.R;
import com.youth.banner.Banner;

public class AdSelfRewarded extends BaseView {
    private static String TAG = "AdRewarded";
    private ViewGroup parent, bottom_layout;
    ImageView img_sound;
    private ImageView icon;
    private TextView primary;
    private TextView secondary;
    private Button cta;
    /**
     * Ad length in seconds, read only for sub_type 1; it stays 0 otherwise and also feeds the
     * timer's elapsed-seconds label.
     */
    int duration;

    private CountDownTimer countDownTimer;
    TextView tv_countdown;
    Banner viewpager;
    /**
     * Set by the timer when it finishes.
     */
    boolean isVadioPalyFinish = false;
    /**
     * Guards the reward report so the timer sends it once, and stops close from sending the
     * non-reward report.
     */
    boolean isEarnedReward = false;
    private boolean isDialogPause = false;
    private boolean isMute = false;//静音
    private float volume = 0;

    public AdSelfRewarded(Activity activity, GetAdListItem getAdListItem, IGoogleAdmob iGoogleAdmob) {
        super(activity, getAdListItem, iGoogleAdmob);
    }

    public AdSelfRewarded(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfRewarded(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private void getSelfAdData() {
        // Only sub_type 1 fills the bottom bar and the frame click; other sub types still count as
        // shown.
        if (adListItem.getSub_type()==1){
            duration = adListItem.getDuration();
            bottom_layout.setVisibility(VISIBLE);
            String endPath = Contrl.getAdDomain(getContext());//获取图片域名
            Glide.with(getContext()).load(endPath + adListItem.getIcon()).into(icon);
            primary.setText(adListItem.getTitle());
            secondary.setText(adListItem.getContent());
            cta.setText(adListItem.getButton_content());
            findViewById(R.id.frame_layout).setOnClickListener(view -> clickAd());
        }
        reportShowEvent();
    }


    private void initView() {
        // parent is used unchecked here and below, so initAdRewarded must get a non-null
        // container.
        if (adListItem == null) {
            parent.setVisibility(GONE);
            return;
        }
        inflate(getContext(), R.layout.activity_rewardedad, this);
        mainView = findViewById(R.id.frame_layout);
        parent.removeAllViews();
        parent.addView(this);
        parent.setVisibility(VISIBLE);
        icon = findViewById(R.id.icon);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        bottom_layout = (ViewGroup) findViewById(R.id.bottom_layout);
        primary = findViewById(R.id.primary);
        secondary = findViewById(R.id.secondary);
        cta = findViewById(R.id.cta);
        viewpager = (Banner) findViewById(R.id.viewpager);
        img_sound = (ImageView) findViewById(R.id.img_sound);
        getSelfAdData();
        showCountdown();
        tv_countdown.setOnClickListener(view -> {
            Log.e(TAG, "未看完广告，关闭，弹窗");
            isDialogPause = true;
            // The view is not closed here: the callback decides, and isDialogPause stops onStart
            // from restarting the timer while it does.
            iGoogleAdmob.closeRewarded(AdSelfRewarded.this, false);

        });

        findViewById(R.id.cta).setOnClickListener(view -> {
            clickAd();
        });
    }

    private void showCountdown() {
        // Guarded so the mute toggle and the timer are set up once; for a duration of 15 the timer
        // runs 15000 ms in 1000 ms steps.
        if (countDownTimer == null) {
            img_sound.setVisibility(VISIBLE);
            img_sound.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMute) {
                        isMute = false;
                        img_sound.setImageDrawable(getResources().getDrawable(R.drawable.speak));
                    } else {
                        isMute = true;
                        img_sound.setImageDrawable(getResources().getDrawable(R.drawable.muted));
                    }
                }
            });
            countDownTimer = new RewardedCountdownTimer(this, duration * 1000, 1000L);
            countDownTimer.start();
        }
    }

    @Override
    public void close() {
        parent.removeView(AdSelfRewarded.this);
        parent.setVisibility(GONE);
        closeAdReport();
        if (countDownTimer != null)
            countDownTimer.stop();
        // Closing before the timer finishes sends the excitation event with 0; the timer's finish
        // sends it with 1, so after a finished countdown this report is skipped.
        if (!isEarnedReward)//当没有完成激励时，发送非激励上报
            ServerApi.excitationEvent(getContext(), adListItem, unitid, ServerApi.SELFSOURCE, null, 0);
        isClose = true;
    }


    @Override
    public LifeListener getLifeListener() {
        return new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                Log.d(TAG, "onStart");
                // Resume only when no early-close dialog is pending.
                if (!isDialogPause)
                    setPlay(true);
            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");

            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");

            }

            @Override
            public void onStop() {
                Log.d(TAG, "onStop");
                // Pausing here means time spent with the host in the background does not count
                // towards the reward.
                setPlay(false);
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };
    }

    public void initAdRewarded(int unitId, ViewGroup parent) {
        this.unitid = unitId;
        this.parent = parent;
        initView();

    }


    public boolean isVadioPalyFinish() {
        return isVadioPalyFinish;
    }


    /**
     * Has no effect until showCountdown has created the timer. true clears isDialogPause and calls
     * start; false calls stop, which keeps the time left.
     */
    public void setPlay(boolean type) {
        if (countDownTimer != null)
            if (type) {
                isDialogPause = false;
                countDownTimer.start();
            } else
                countDownTimer.stop();
    }
}
