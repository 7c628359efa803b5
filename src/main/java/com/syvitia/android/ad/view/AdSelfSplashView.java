/*
 * Shows a full-screen self-served splash ad. initAdSelfSplash records the unit id and host
 * activity and finds the layout_reward container. initView then inflates the layout into that
 * container, loads the ad image, starts the countdown and sends the show report. The ad item and
 * callback come only through the three-argument constructor, so initView hides the container and
 * returns early when the item is null. Closing by tapping the countdown, by the timer ending, or
 * by an outside call goes through close, and the activity's onDestroy also cancels the timer
 * through the lifecycle listener.
 */
package com.syvitia.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.mode.SplashTheme;
import com.syvitia.android.lib.R;

public class AdSelfSplashView extends BaseView {
    private static String TAG = "AdSelfSplash";
    protected Activity activity;

    /**
     * Looked up in the host activity by id; when found, its previous children are removed and this
     * view becomes its only child.
     */
    protected  ViewGroup parent;//父容器

    private boolean isMute = false;

    private float volume = 0;

    private TextView tv_countdown;
    private ImageView avImg, img_sound;

    private CountDownTimer countDownTimer;
    /**
     * Countdown length in whole seconds, taken from the ad item's splash show time.
     */
    private int duration;//倒计时

    public AdSelfSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdSelfSplashView(Context context, GetAdListItem adListItem, IGoogleAdmob iGoogleAdmob) {
        super(context, adListItem, iGoogleAdmob);
    }


    private void getSelfAdData(){
        String videoUrl = adListItem.getVideoUrl();
        String imgUrl = adListItem.getImageUrl();
        // The timer starts only when an image URL exists; with only a video URL nothing is loaded,
        // and the splash stays until the countdown text is tapped or close is called from outside.
        if (!TextUtils.isEmpty(imgUrl)){
            avImg.setVisibility(View.VISIBLE);
            // A relative value such as "/img/a.png" does not start with "http", so the string from
            // Contrl.getAdDomain is put in front of it.
            if (!imgUrl.startsWith("http")){
                imgUrl = Contrl.getAdDomain(getContext())+imgUrl;
            }
            Glide.with(getContext()).load(imgUrl).into(avImg);
            duration = adListItem.getSplash_show_time();
            showCountdown(duration);
        }
        // A tap anywhere on the frame opens the ad through BaseView.clickAd.
        findViewById(R.id.frame_layout).setOnClickListener(v -> clickAd());

        // unitid was set by initAdSelfSplash before initView ran, so the show reports carry the
        // right unit.
        reportShowEvent();
    }

    private void initView(){
        if (null == adListItem){
            if (parent != null){
                parent.setVisibility(View.GONE);
            }
            return;
        }
        // The layout must be attached to this view before any of the findViewById calls below can
        // find its children.
        inflate(getContext(), R.layout.view_self_splash, this);
        mainView = findViewById(R.id.frame_layout);
        if(parent != null){
            parent.removeAllViews();
            parent.setVisibility(VISIBLE);
            parent.addView(this);
        }
        avImg =  findViewById(R.id.av_img);
        tv_countdown = findViewById(R.id.tv_countdown);
        img_sound = findViewById(R.id.img_sound);
        getSelfAdData();

        tv_countdown.setOnClickListener(v -> close());

        ImageView imageView = findViewById(R.id.icon);//广告主图标
        TextView primaryView = findViewById(R.id.primary);//广告主标题
        TextView secondaryView = findViewById(R.id.secondary);//广告主描述
        View backend = findViewById(R.id.splash_root);
        // The theme is optional; without it the layout keeps its own icon, texts, colors and
        // backgrounds.
        SplashTheme theme = adListItem.getSplashTheme();

        if (theme != null) {
            if (theme.background != null) {
                ViewCompat.setBackground(backend, theme.background);
            }
            FrameLayout callToActionView = findViewById(R.id.layout_bottom);
            if (theme.appLayoutBackground != null) {
                ViewCompat.setBackground(callToActionView, theme.appLayoutBackground);
            }
            // A custom view replaces everything inside the bottom area and fills it, so the icon,
            // title and description views are left unfilled.
            if (theme.customIconView != null) {
                callToActionView.removeAllViews();
                callToActionView.addView(theme.customIconView, new FrameLayout.LayoutParams(-1, -1));
            } else {
                Glide.with(getContext()).load(theme.icon).into(imageView);
                primaryView.setText(theme.title);
                secondaryView.setText(theme.content);

                // A color of 0 means unset and keeps the layout's text color.
                if (theme.titleColor != 0) {
                    primaryView.setTextColor(theme.titleColor);
                }

                if (theme.contentColor != 0) {
                    secondaryView.setTextColor(theme.contentColor);
                }
            }
        }
        //全屏显示
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }
    /**
     * 显示倒计时
     * @param time
     */
    private void showCountdown(int time){
        // Because of the null check, a second call keeps the first timer and its length.
        if (countDownTimer == null){
            // Total time is seconds × 1000 ms with a tick every second. For example, 5 gives 5000
            // ms, and a tick with 4300 ms left shows "4s" because the int division truncates.
            countDownTimer = new CountDownTimer(time*1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    String sec = String.valueOf((int)(millisUntilFinished/1000));
                    tv_countdown.setText(sec+"s");
                }

                @Override
                public void onFinish() {
                    // The timer's end closes the ad the same way a tap on the countdown does.
                    close();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public LifeListener getLifeListener() {
        // Each call builds a new listener object; only onDestroy acts, cancelling the timer so it
        // cannot call close after the activity is gone.
        return new LifeListener() {
            @Override
            public void onStart() {
                Log.d(TAG,"onStart");
            }

            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG,"onCreate");
            }

            @Override
            public void onStop() {
                Log.d(TAG,"onStop");
            }

            @Override
            public void onResume() {
                Log.d(TAG,"onResume");
            }

            @Override
            public void onPause() {
                Log.d(TAG,"onPause");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG,"onDestroy");
                if (null != countDownTimer) {
                    countDownTimer.cancel();
                }
            }
        };
    }
    /**
     * Call this after the three-argument constructor. It must set the unit id and the activity
     * before initView, which uses them for the show report and the fullscreen window flag.
     */
    public void initAdSelfSplash(int unitid, Activity activity){
        this.unitid = unitid;
        this.activity = activity;
        this.parent = activity.findViewById(R.id.layout_reward);
        initView();
    }

    @Override
    public void close() {
        if (null != countDownTimer) {
            // Cancelling first keeps a later onFinish from running close a second time.
            countDownTimer.cancel();
        }
        if (iGoogleAdmob != null){//关闭
            // Passes the same 3 that BaseView.clickAd passes to onClickedAd.
            iGoogleAdmob.close(3, unitid);
        }
        onClose();
        // Once set, the delayed show reports scheduled by BaseView.reportShowEvent are skipped.
        isClose = true;
        closeAdReport();
    }
    /**
     * Empty hook for subclasses; it runs after the callback is told and before isClose is set.
     */
    protected void onClose(){}

}
