/*
 * Drives AdSelfRewarded's countdown: each tick shows seconds elapsed, and finishing grants the
 * reward once. On finish it sends the excitation event, swaps the countdown and sound icons for a
 * close button, and starts an image carousel when the ad has pictures. It reads and writes the
 * view's package-level fields directly.
 */
package com.syvitia.android.ad.view;

import android.view.View;

import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.common.CountDownTimer;
import com.syvitia.android.ad.mode.GetAdListItemImageItem;
import com.syvitia.android.lib.R;

import java.util.List;

class RewardedCountdownTimer extends CountDownTimer {
    final AdSelfRewarded rewarded;

    RewardedCountdownTimer(AdSelfRewarded adSelfRewarded, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.rewarded = adSelfRewarded;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Counts up: with duration 15 and 12300 ms left, 12300/1000 is 12 and the label shows
        // "3s"; at 0 elapsed the label is left unchanged.
        int temp = (int) (rewarded.duration - millisUntilFinished / 1000);
        if (temp > 0) {
            rewarded.tv_countdown.setText(temp + "s");
        }
    }

    @Override
    public void onFinish(long millisUntilFinished) {
        if (!rewarded.isEarnedReward) {//当没有完成激励时，发送激励上报
            // Set before reporting, so a second finish and the view's close both skip their
            // reports.
            rewarded.isEarnedReward = true;
            ServerApi.excitationEvent(rewarded. getContext(), rewarded.adListItem, rewarded.unitid, ServerApi.SELFSOURCE, null,  1);
            rewarded.img_sound.setVisibility(View.GONE);
            rewarded. tv_countdown.setVisibility(View.GONE);
            rewarded. isVadioPalyFinish = true;
            rewarded. findViewById(R.id.img_close).setVisibility(View.VISIBLE);
            rewarded. findViewById(R.id.img_close).setOnClickListener((View view) -> {
                // The callback learns of the earned reward before close detaches the view.
                this.rewarded. iGoogleAdmob.closeRewarded(rewarded, true);
                this.rewarded.close();
            });
            List<GetAdListItemImageItem> pictures = rewarded.adListItem.getImageList();
            // Without pictures no carousel is shown; with them, each carousel tap counts as an ad
            // click.
            if (pictures != null && pictures.size() > 0) {
                rewarded. viewpager.setVisibility(View.VISIBLE);
                rewarded. viewpager.setBannerStyle(1);
                rewarded. viewpager.setImageLoader(new GlideImageLoader());
                rewarded. viewpager.setImages(pictures);
                rewarded. viewpager.setIndicatorGravity(6);
                rewarded. viewpager.setDelayTime(2000);
                rewarded. viewpager.start();
                rewarded. viewpager.setOnBannerListener((int1) -> {
                    this.rewarded.clickAd();
                });
            }

        }
    }
}
