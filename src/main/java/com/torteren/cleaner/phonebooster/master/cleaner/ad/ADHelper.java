package com.torteren.cleaner.phonebooster.master.cleaner.ad;

import android.content.Context;

import com.pelrivik.android.base.BaseApp;
import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;

/**
 * The app's ads: the native ad the result screens show (nativeAd, unit 100644654) and the
 * interstitial shown between screens (unit 100644655, read through AdUtils). A screen sets
 * placement ("place_clean", "place_clean_result", ...) before it loads or shows an ad, and the
 * ads' load, no-fill, show and click are reported under the placement current at that moment.
 */
public class ADHelper {
    public static final int NATIVE_UNIT_ID = 100644654;
    public static final int INTERSTITIAL_UNIT_ID = 100644655;

    public static String placement = "";
    public static ShowAdViewNative nativeAd;

    private static final IGoogleAdmob reporter = new IGoogleAdmob() {
        @Override
        public void loadAdSuccess(int type, int unitId) {
            report("Loaded", unitId);
        }

        @Override
        public void initAdFail(int type, int unitId) {
            report("NoFill", unitId);
        }

        @Override
        public void onShowAd(int type, int unitId) {
            report("Show", unitId);
        }

        @Override
        public void onClickedAd(int type, int unitId) {
            report("Click", unitId);
        }

        @Override
        public void close(int type, int unitId) {
        }

        @Override
        public void closeRewarded(AdSelfRewarded adSelfRewarded, boolean rewarded) {
        }

        @Override
        public void onAdmobPreLoaded(int type, String code, int level) {
        }

        @Override
        public void onNativeAdOpen(int unitId) {
        }
    };

    private static void report(String what, int unitId) {
        String kind = unitId == NATIVE_UNIT_ID ? "NativeAD" : "InsertAD";
        UpEventUtil.sendEvent(placement + "_" + kind + "_" + what, BaseApp.getInstance().getAppContext());
    }

    /**
     * Loads the native and the interstitial ad; one already loaded or still loading is kept.
     */
    public static void preloadAds() {
        Context context = BaseApp.getInstance().getAppContext();
        AdUtils.getInstance().loadNativeAd(context, NATIVE_UNIT_ID, reporter);
        ShowAdView loaded = AdUtils.getInstance().getShowAdView(NATIVE_UNIT_ID);
        if (loaded instanceof ShowAdViewNative) {
            nativeAd = (ShowAdViewNative) loaded;
        }
        AdUtils.getInstance().loadInterstitialAd(context, INTERSTITIAL_UNIT_ID, reporter);
    }

    /**
     * Fetches the ad server's per-unit config (which units AdMob serves).
     */
    public static void refreshAdConfig() {
        ServerApi.getAdConfig(BaseApp.getInstance().getAppContext());
    }
}
