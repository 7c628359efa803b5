/*
 * Eagerly created singleton holding ad SDK settings: the request URL, the display language and an
 * AdHeadParam built by wrapHeadParam. The static doPreload runs after any ad is shown. It looks up
 * each unit id registered through addPreLoadUnitId in the ad config from Contrl and asks AdUtils
 * to load it according to its type, which refills the AdUtils cache.
 */
package com.syvitia.android.ad;

import android.content.Context;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.config.ADSharedPrefConfig;
import com.syvitia.android.ad.mode.AdHeadParam;
import com.syvitia.android.ad.mode.SelfConfigListItem;
import com.syvitia.libs.base.utils.IGGLangUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class IGGAds {

    public static boolean enableFacebookAd = true;
    public static boolean IsTestDevice;

    public String getmShowLang() {
        return mShowLang;
    }

    private AdHeadParam adHeadParam;

    private String mShowLang;

    private String mUrl;

    private boolean initSucceed;

    /**
     * Static list of unit ids to reload after each shown ad. addPreLoadUnitId appends without
     * removing duplicates, so a repeated id triggers repeated load calls; AdUtils reuses any fresh
     * loader.
     */
    private static List<String> preLoadUnitId = new ArrayList<>();

    private static IGGAds iggAdsEntity = new IGGAds();

    public AdHeadParam getAdHeadParam() {
        return adHeadParam;
    }

    private IGGAds() {
    }

    public static IGGAds getIGGAds() {
        return iggAdsEntity;
    }

    public boolean isInited() {
        return initSucceed;
    }

    /**
     * Each init overload stores the URL and language and builds the header parameters in the same
     * way before starting a thread.
     */
    public void init(final Context context, String url, String Ad_app_id, String key, String appLang, ADSharedPrefConfig.BuildConfigAd buildAd, final ICompleteCallback iCompleteCallback){
        mUrl = url;
        mShowLang = appLang;
        adHeadParam = wrapHeadParam(url , Ad_app_id, key, buildAd);
        new Thread(()->{
        }).start();
    }

    public void init(final Context context, String url, String Ad_app_id, String key, String appLang, ADSharedPrefConfig.BuildConfigAd buildAd, final ICompleteCallback iCompleteCallback, boolean enableTestAd) {
        mUrl = url;
        mShowLang = appLang;
        adHeadParam = wrapHeadParam(url, Ad_app_id, key, buildAd);
        new Thread(() -> {
        }).start();
    }

    public void init(final Context context, String faceBookAppId, String url, String Ad_app_id, String key, String appLang, ADSharedPrefConfig.BuildConfigAd buildAd){
        mUrl = url;
        mShowLang = appLang;
        adHeadParam = wrapHeadParam(url , Ad_app_id, key, buildAd);
        new Thread(()->{
        }).start();
    }

    public void setmShowLang(String showLang) {
        mShowLang = showLang;
    }

    public interface ICompleteCallback {
        void onInitializationComplete(InitializationStatus initializationStatus);
    }

    /**
     * Deletes the stored ad config and sets the last-config time to 0.
     */
    public void updateVersion(Context context) {
        SharedprefApi.removeAdConfig(context);
        SharedprefApi.setLastConfigTime(context, 0L);
    }

    /**
     * app_id is fixed by the build type; any other enum value leaves it unset. The header language
     * comes from IGGLangUtil, not from the appLang passed to init.
     */
    private static AdHeadParam wrapHeadParam(String url, String Ad_app_id, String key, ADSharedPrefConfig.BuildConfigAd build_ad) {
        AdHeadParam adHeadParam = new AdHeadParam();
        switch (build_ad) {
            case RELEASE:
                adHeadParam.setApp_id("20023");
                break;
            case DEBUG:
                adHeadParam.setApp_id("10027");
                break;
        }
        adHeadParam.setUrl(url);
        adHeadParam.setAd_app_id(Ad_app_id);
        adHeadParam.setApp_lang(IGGLangUtil.getAppLanguage());
        adHeadParam.setKey(key);
        return adHeadParam;
    }

    public void launchTest(Context context, String app_id) {
        MediationTestSuite.launch(context, app_id);
    }

    /**
     * Units of type 1 and types other than 2, 3 or 4 are skipped; types 2, 3 and 4 load
     * interstitial, native and reward ads with no listener. For example, "1001" configured with
     * type 3 becomes loadNativeAd(context, 1001, null), which keeps a fresh cached loader.
     * Integer.parseInt runs only for ids found in the config and throws if such an id is not
     * numeric.
     */
    public static void doPreload(Context context) {//任意广告展示后，调用加载广告的方法
        if (context == null) return;
        if (preLoadUnitId == null || preLoadUnitId.isEmpty())
            return;
        Context applicationContext = context.getApplicationContext();
        HashMap<String, SelfConfigListItem> adConfig = Contrl.getAdConfig(applicationContext);
        if (adConfig == null) return;
        for (String unit_id : preLoadUnitId) {
            SelfConfigListItem selfConfigListItem = adConfig.get(unit_id);
            if (selfConfigListItem == null) continue;
            int unit_id_int = Integer.parseInt(unit_id);
            if (selfConfigListItem.getType() == 1)
                continue;
            if (selfConfigListItem.getType() == 2) {
                AdUtils.getInstance().loadInterstitialAd(applicationContext, unit_id_int, null);
            } else if (selfConfigListItem.getType() == 3) {
                AdUtils.getInstance().loadNativeAd(applicationContext, unit_id_int, null);
            } else if (selfConfigListItem.getType() == 4) {
                AdUtils.getInstance().loadRewardAd(applicationContext, unit_id_int, null);
            }
        }
    }

    /**
     * Issues the same splash-list request that showSplash and showSplashView make, but ahead of
     * showing.
     */
    public void cacheSplashAD(Context context,int unit_id){
        ServerApi.getSplashlistRespones(context,unit_id);
    }

    /**
     * Appends every given id, keeping any duplicates.
     */
    public void addPreLoadUnitId(String... unitId) {
        preLoadUnitId.addAll(Arrays.asList(unitId));
    }
}
