package com.syvitia.android.ad.mode;

import com.syvitia.android.ad.view.AdSelfRewarded;

/**
 * What an ad unit tells the app. Types: 1 banner, 2 interstitial, 3 native or splash, 4 rewarded.
 */
public interface IGoogleAdmob {
    void loadAdSuccess(int type, int unitId);

    void initAdFail(int type, int unitId);

    void onShowAd(int type, int unitId);

    void onClickedAd(int type, int unitId);

    void close(int type, int unitId);

    void closeRewarded(AdSelfRewarded adSelfRewarded, boolean rewarded);

    void onAdmobPreLoaded(int type, String code, int level);

    void onNativeAdOpen(int unitId);
}
