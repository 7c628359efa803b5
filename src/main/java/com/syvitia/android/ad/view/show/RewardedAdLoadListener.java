/*
 * Handles load results for a rewarded ad on behalf of ShowAdViewReward: failures go to the view's
 * loadAdFail with the SDK error code, and successes mark the view loaded and notify IGoogleAdmob
 * with 4, the type the reward view passes to its superclass.
 */
package com.syvitia.android.ad.view.show;

import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

 class RewardedAdLoadListener extends RewardedAdLoadCallback {
    final ShowAdViewReward adView;

    RewardedAdLoadListener(ShowAdViewReward adView) {
        this.adView = adView;
    }

    @Override
    public void onRewardedAdFailedToLoad(int i) {
        Log.e(this.adView.TAG, "RewardedAd onRewardedAdFailedToLoad errorCode = " + i);
        this.adView.loadAdFail(i);
    }

    @Override
    public void onRewardedAdLoaded() {
        Log.e(this.adView.TAG, "RewardedAd onRewardedAdLoaded ");
        // The view is marked loaded before IGoogleAdmob hears of the success.
        this.adView.setAdLoaded(2);
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.loadAdSuccess(4, this.adView.unitid);
            if (this.adView.currentUnit != null) {
                // The pre-load notice needs currentUnit's code, so it is skipped when no unit is
                // set while loadAdSuccess still fires.
                this.adView.iGoogleAdmob.onAdmobPreLoaded(4, this.adView.currentUnit.getCode(), this.adView.level);
            }
        }
    }
}
