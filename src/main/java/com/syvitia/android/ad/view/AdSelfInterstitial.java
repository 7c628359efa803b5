/*
 * Shows a self-served full-screen interstitial. initAdInterstitial looks up the layout_reward
 * container in the given activity, and initView inflates the ad, makes this view the container's
 * only child, loads the image and starts a per-second countdown. Tapping the image reports a
 * click. Tapping the countdown text closes the ad at any time: the timer stops, the view is
 * detached, the IGoogleAdmob callback is notified, the activity finishes and a close report is
 * sent. The lifecycle listener cancels the timer on destroy.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.lib.R;

public class AdSelfInterstitial extends BaseView {
    private static String TAG = "AdInterstitial";
    private ViewGroup parent;
    private ImageView avImg;
    private Activity activity;
    private int duration;
    private CountDownTimer countDownTimer;
    TextView tv_countdown;

    public AdSelfInterstitial(Context context, GetAdListItem adListItem, IGoogleAdmob iIgg) {
        super(context, adListItem, iIgg);
    }

    public AdSelfInterstitial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfInterstitial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs avImg and tv_countdown already found, since it loads into avImg and starts the timer
     * whose ticks write tv_countdown. A relative path such as "img/a.png" becomes the ad domain
     * followed by "img/a.png"; a value starting with "http" is used unchanged.
     */
    private void getSelfAdData() {
        String pictures = adListItem.getImageUrl();
        avImg.setVisibility(VISIBLE);
        if (!pictures.startsWith("http")) {//相对路径的图片需拼接域名
            String endPath = Contrl.getAdDomain(getContext());//获取图片域名
            pictures = endPath + pictures;
        }
        Glide.with(getContext()).load(pictures).into(avImg);
        showCountdown(adListItem.getDuration());//倒计时，时长为后台返回的

        findViewById(R.id.frame_layout).setOnClickListener(view -> clickAd());
        reportShowEvent();
    }

    private void initView() {
        // With no ad data nothing is inflated, the container is hidden and no show is reported.
        if (adListItem == null) {
            if (parent != null)
                parent.setVisibility(GONE);
            return;
        }
        inflate(getContext(), R.layout.activity_interstitialad, this);
        mainView = findViewById(R.id.frame_layout);
        if (parent != null) {
            // Clearing first keeps the ad the container's only child if it is initialised again.
            parent.removeAllViews();
            parent.setVisibility(VISIBLE);
            parent.addView(this);
        }
        avImg = (ImageView) findViewById(R.id.av_img);
        tv_countdown = (TextView) findViewById(R.id.tv_countdown);
        getSelfAdData();
        tv_countdown.setOnClickListener(view -> {
            close();
        });
    }

    private void showCountdown(int seconds) {
        // The timer is created once; later calls keep the existing countdown instead of restarting
        // it.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Whole seconds left, rounded down: with 4500 ms left the label reads "4s",
                    // and once under 2000 ms it reads "x".
                    int temp = (int) (millisUntilFinished / 1000);
                    if (temp > 1)
                        tv_countdown.setText(temp + "s");
                    else {
                        tv_countdown.setText("x");
                    }
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void close() {
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (parent != null) {
            parent.removeView(AdSelfInterstitial.this);
            parent.setVisibility(GONE);
        }
        if (iGoogleAdmob != null)
            iGoogleAdmob.close(2, unitid);
        // Finishing the activity passed to initAdInterstitial ends the screen that holds the ad.
        if (activity != null) {
            activity.finish();
        }
        isClose = true;
        closeAdReport();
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

            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
                // Cancelling here stops ticks from writing to the label after the host is
                // destroyed.
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }
        };
    }

    public void initAdInterstitial(int unitId, Activity activity) {
        this.unitid = unitId;
        this.activity = activity;
        // The activity's layout must contain R.id.layout_reward; if it is missing, parent stays
        // null and the ad view is inflated but never attached.
        parent = (ViewGroup) activity.findViewById(R.id.layout_reward);
        initView();
    }
}
