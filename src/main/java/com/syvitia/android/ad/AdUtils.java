/*
 * Process-wide cache of ad loaders, one per integer unit id, kept in adLoadMap. Each load method
 * reuses a cached loader only when it has the matching subclass and isLoadFail says it is still
 * usable (loading or loaded, and under 20 seconds old); otherwise it builds a new loader, starts
 * it and stores it. The show and pop methods take the entry out of the cache, display it, and call
 * IGGAds.doPreload so that the registered units start loading again. Native ads that have been
 * shown move into adRecycleMap, where native ads of other units are destroyed once they are marked
 * recyclable. Only loadRewardAd and loadInterstitialAd are synchronized.
 */
package com.syvitia.android.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.mode.SplashTheme;
import com.syvitia.android.ad.view.AdSelfSplashView;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.android.ad.view.show.ShowAdView;
import com.syvitia.android.ad.view.show.ShowAdViewBanner;
import com.syvitia.android.ad.view.show.ShowAdViewInterstitial;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.syvitia.android.ad.view.show.ShowAdViewReward;
import com.syvitia.android.ad.view.show.ShowAdViewSplash;

public class AdUtils {
    private static AdUtils instance;

    /**
     * Only read and written through isMute and setMute in this class.
     */
    private boolean isMute = false;

    /**
     * Age limit in milliseconds (20 000) used by isLoadFail and isLoading, measured against each
     * loader's getLoadTime.
     */
    private final long ExpirationTime = 20 * 1000;

    /**
     * Wall-clock creation time per unit id. Every removal from adLoadMap here also removes the
     * matching entry, so the two maps stay in step.
     */
    private SparseArray<Long> adLoadingTimeMap = new SparseArray<>();

    /**
     * One active loader per unit id. SparseArray.put replaces an older entry without destroying
     * it.
     */
    private SparseArray<ShowAdView> adLoadMap = new SparseArray<>();

    /**
     * Raw SparseArray holding native ads that have already been shown or popped, at most one per
     * unit id. It keeps each ad alive until destroyUsedNativeAd or clearCacheByUnitid releases it.
     */
    private SparseArray adRecycleMap = new SparseArray();

    public AdUtils() {

    }

    /**
     * Creates the shared instance lazily; the lock and second null check stop two threads from
     * creating two instances on first use.
     */
    public static AdUtils getInstance() {
        if (instance == null) {
            synchronized (AdUtils.class) {
                if (instance == null) {
                    instance = new AdUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the load before caching the loader and recording its wall-clock time. The next load
     * call for the same unit then finds this loader and reuses it while it is fresh.
     */
    private void initInterstitialAd(final Context context, final int unitId, final IGoogleAdmob iGoogleAdmob) {
        ShowAdViewInterstitial showAdViewInterstitial = new ShowAdViewInterstitial(context, unitId, iGoogleAdmob);
        showAdViewInterstitial.load();
        adLoadMap.put(unitId, showAdViewInterstitial);
        adLoadingTimeMap.put(unitId, System.currentTimeMillis());
    }

    /**
     * Native loaders start through loadAdHandleSelf instead of load, and request ADCount ads with
     * the given options.
     */
    private void initNativeAd(final Context context, final int unitId, int ADCount, NativeAdOptions adOptions, final IGoogleAdmob iGoogleAdmob) {
        ShowAdViewNative showAdView = new ShowAdViewNative(context, unitId, ADCount, adOptions, iGoogleAdmob);
        showAdView.loadAdHandleSelf();
        adLoadMap.put(unitId, showAdView);
        adLoadingTimeMap.put(unitId, System.currentTimeMillis());
    }

    private void initBannerAd(final Context context, AdSize adSize, final int unitId, final IGoogleAdmob iGoogleAdmob) {
        ShowAdViewBanner showAdView = new ShowAdViewBanner(context, unitId, adSize, iGoogleAdmob);
        showAdView.load();
        adLoadMap.put(unitId, showAdView);
        adLoadingTimeMap.put(unitId, System.currentTimeMillis());
    }

    private void initRewardAd(final Context context, final int unitId, final IGoogleAdmob iGoogleAdmob) {
        ShowAdViewReward showAdView = new ShowAdViewReward(context, unitId, iGoogleAdmob);
        showAdView.load();
        adLoadMap.put(unitId, showAdView);
        adLoadingTimeMap.put(unitId, System.currentTimeMillis());
    }

    /**
     * Returns true when the loader is neither loading nor loaded, or when more than 20 000 ms of
     * uptime have passed since getLoadTime. The second rule applies even to loaded ads, and it
     * also clears the loading flag. For example, an ad loaded at uptime 100 000 and checked at 125
     * 000 gives 25 000 > 20 000, so it counts as failed and is reloaded.
     */
    private boolean isLoadFail(ShowAdView showAdView, int unitid) {
        if ((!showAdView.isAdLoading() && !showAdView.isLoaded())) {
            return true;
        }
        if (SystemClock.uptimeMillis() - showAdView.getLoadTime() > ExpirationTime) {
            showAdView.setAdLoading(false);
            return true;
        }
        return false;
    }

    /**
     * True only while the loading flag is set and fewer than 20 000 ms have passed. For example,
     * loading since 100 000 and checked at 119 999 gives true; checked at 120 000 gives false.
     */
    private boolean isLoading(ShowAdView showAdView, int unitid) {
        if (showAdView.isAdLoading() && (SystemClock.uptimeMillis() - showAdView.getLoadTime() < ExpirationTime)) {
            return true;
        }
        return false;
    }

    public ShowAdView getShowAdView(int unitId) {
        return adLoadMap.get(unitId);
    }

    /**
     * A unit with no cached loader counts as failed, so callers treat it like one that needs
     * loading.
     */
    public boolean isAdLoadedFail(int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView == null) {
            return true;
        }
        return isLoadFail(showAdView, unitId);
    }

    /**
     * Reads only the loader's flag. Unlike isLoadFail, it applies no 20-second expiry.
     */
    public boolean isAdLoading(int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView == null) {
            return false;
        }
        return showAdView.isAdLoading();
    }

    public boolean isLoadedAd(int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        return showAdView != null && showAdView.isLoaded();
    }

    /**
     * 加载原生广告，已有可用缓存时直接复用
     */
    public void loadNativeAd(Context context, int unitId, int ADCount, NativeAdOptions adOptions, IGoogleAdmob iGoogleAdmob) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView instanceof ShowAdViewNative) {
            showAdView.setiGoogleAdmob(iGoogleAdmob);
            if (!isLoadFail(showAdView, unitId)) {
                if (isLoadedAd(unitId) && iGoogleAdmob != null) {
                    iGoogleAdmob.loadAdSuccess(Contrl.NATIVE, unitId);
                }
                return;
            }
        }
        initNativeAd(context, unitId, ADCount, adOptions, iGoogleAdmob);
    }

    /**
     * Defaults: one ad, any media aspect ratio, and no custom video controls.
     */
    public void loadNativeAd(Context context, int unitId, IGoogleAdmob iGoogleAdmob) {
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
                .setVideoOptions(new VideoOptions.Builder()
                        .setCustomControlsRequested(false)
                        .build())
                .build();
        loadNativeAd(context, unitId, 1, adOptions, iGoogleAdmob);
    }

    /**
     * 加载横幅广告，已有可用缓存时直接复用
     */
    public void loadBannerAd(Context context, AdSize adSize, int unitId, IGoogleAdmob iGoogleAdmob) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView instanceof ShowAdViewBanner) {
            showAdView.setiGoogleAdmob(iGoogleAdmob);
            if (!isLoadFail(showAdView, unitId)) {
                if (isLoadedAd(unitId) && iGoogleAdmob != null) {
                    iGoogleAdmob.loadAdSuccess(Contrl.BANNER, unitId);
                }
                return;
            }
        }
        initBannerAd(context, adSize, unitId, iGoogleAdmob);
    }

    /**
     * 加载激励广告，已有可用缓存时直接复用
     */
    public synchronized void loadRewardAd(Context context, int unitId, IGoogleAdmob iGoogleAdmob) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView instanceof ShowAdViewReward) {
            showAdView.setiGoogleAdmob(iGoogleAdmob);
            if (!isLoadFail(showAdView, unitId)) {
                if (isLoadedAd(unitId) && iGoogleAdmob != null) {
                    iGoogleAdmob.loadAdSuccess(4, unitId);
                }
                return;
            }
        }
        initRewardAd(context, unitId, iGoogleAdmob);
    }

    /**
     * 加载插屏广告，已有可用缓存时直接复用
     */
    public synchronized void loadInterstitialAd(Context context, int unitId, IGoogleAdmob iGoogleAdmob) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        if (showAdView instanceof ShowAdViewInterstitial) {
            showAdView.setiGoogleAdmob(iGoogleAdmob);
            if (!isLoadFail(showAdView, unitId)) {
                if (isLoadedAd(unitId) && iGoogleAdmob != null) {
                    iGoogleAdmob.loadAdSuccess(2, unitId);
                }
                return;
            }
        }
        initInterstitialAd(context, unitId, iGoogleAdmob);
    }

    @Nullable
    public ShowAdViewNative popNativeAdAd(int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        adLoadMap.remove(unitId);
        adLoadingTimeMap.remove(unitId);
        if (showAdView instanceof ShowAdViewNative) {

            ShowAdViewNative showAdViewNative = (ShowAdViewNative) showAdView;
            cacheNativeAd(unitId, showAdViewNative);
            IGGAds.doPreload(showAdView.getContext());
            return showAdViewNative;
        }
        return null;
    }

    /**
     * put replaces any earlier recycle entry for the same unit without destroying it. Then native
     * ads kept for other units that are marked recyclable are released.
     */
    private void cacheNativeAd(int unitId, ShowAdViewNative showAdView) {
        adRecycleMap.put(unitId, showAdView);
        destroyUsedNativeAd(unitId);
    }

    /**
     * Walks backwards so that delete does not shift the indices still to be visited. The current
     * unit is skipped, and only entries with a non-null native ad and isCanRecycled true are
     * destroyed.
     */
    public void destroyUsedNativeAd(int currentUnitid) {
        for (int i = adRecycleMap.size() - 1; i >= 0; i--) {
            int key = adRecycleMap.keyAt(i);
            if ((key != currentUnitid) && (adRecycleMap.get(key) instanceof ShowAdViewNative)) {
                ShowAdViewNative adViewNative = (ShowAdViewNative) adRecycleMap.get(key);
                if (adViewNative.getNativeAd() != null && adViewNative.isCanRecycled()) {
                    destroyAd(adViewNative);
                    adRecycleMap.delete(key);
                }
            }
        }
    }

    /**
     * Marks the ad recyclable before destroying what was shown; non-native loaders and natives
     * without an ad are left untouched.
     */
    private void destroyAd(ShowAdView showAdView) {
        if (showAdView instanceof ShowAdViewNative && ((ShowAdViewNative) showAdView).getNativeAd() != null) {
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) showAdView;
            showAdViewNative.setCanRecycled(true);
            showAdViewNative.destroyNativeAdShown();
        }
    }

    /**
     * Drops both the pending loader and any shown native ad kept for the unit, so the next load
     * for this unit starts from scratch.
     */
    public void clearCacheByUnitid(int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);

        if (showAdView != null) {
            adLoadMap.remove(unitId);
            showAdView.clearCache();
            Log.e("AdUtils", "unitId=" + unitId + "，加载成功，但已被断网，丢弃广告资源");
        }

        // The cast relies on adRecycleMap holding only ShowAdView objects; the code here only ever
        // stores ShowAdViewNative in it.
        ShowAdView showAdView1 = (ShowAdView) adRecycleMap.get(unitId);
        if (showAdView1 != null) {
            adRecycleMap.delete(unitId);
            if (showAdView1 instanceof ShowAdViewNative) {
                ShowAdViewNative adViewNative = (ShowAdViewNative) showAdView1;
                if (adViewNative.getNativeAd() != null) {
                    destroyAd(adViewNative);
                }
            }
        }

        adLoadingTimeMap.remove(unitId);
    }

    /**
     * Requests the splash list and reports the start, then uses whatever splash item Contrl
     * currently has cached. With no cached item it reports type 3 as failed. The loader is stored
     * in adLoadMap without a wall-clock time, then its own activity is started.
     */
    public boolean showSplash(Activity activity, int unitid, SplashTheme splashTheme, IGoogleAdmob iGoogleAdmob) {
        ServerApi.getSplashlistRespones(activity.getApplicationContext(), unitid);
        ServerApi.adActivityStartReport(activity.getApplicationContext(), unitid);
        GetAdListItem splashDataItem = Contrl.getSplashCache(activity.getApplicationContext());
        if (splashDataItem == null) {
            iGoogleAdmob.initAdFail(3, unitid);
            return false;
        }

        ShowAdViewSplash show = new ShowAdViewSplash(activity, unitid, iGoogleAdmob);
        splashDataItem.setSplashTheme(splashTheme);
        show.loadHandleSelf(splashDataItem);
        adLoadMap.put(unitid, show);
        show.showAdActivity();
        return true;
    }

    /**
     * The entry is removed whether or not it exists. The result is null when nothing was cached
     * for the unit.
     */
    public BaseView showAdByAdActivity(Activity activity, int unitId) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        adLoadMap.remove(unitId);
        adLoadingTimeMap.remove(unitId);

        BaseView baseView = null;
        if (showAdView != null) {
            baseView = showAdView.showSelfAdActivity(activity);
            IGGAds.doPreload(showAdView.getContext());
        }
        return baseView;
    }

    /**
     * Same splash lookup as showSplash, but it builds an AdSelfSplashView instead of starting an
     * activity. Nothing is stored in adLoadMap, and onShowAd is reported with type 3 right after
     * setup.
     */
    public boolean showSplashView(Activity activity, int unitid, SplashTheme splashTheme, IGoogleAdmob iGoogleAdmob) {
        ServerApi.getSplashlistRespones(activity.getApplicationContext(), unitid);
        ServerApi.adActivityStartReport(activity.getApplicationContext(), unitid);
        GetAdListItem splashDataItem = Contrl.getSplashCache(activity.getApplicationContext());
        if (splashDataItem == null) {
            iGoogleAdmob.initAdFail(3, unitid);
            return false;
        }
        splashDataItem.setSplashTheme(splashTheme);
        AdSelfSplashView show = new AdSelfSplashView(activity, splashDataItem, iGoogleAdmob);
        show.unitid = unitid;
        show.initAdSelfSplash(unitid, activity);
        if (iGoogleAdmob != null) {
            iGoogleAdmob.onShowAd(3, unitid);
        }
        return true;
    }

    public boolean isSplashCache(Context context) {
        return Contrl.getSplashCache(context) != null;
    }

    /**
     * The cached entry is removed even if it is not a banner, so a wrong-type entry is discarded.
     * Preloading uses the context of the container view.
     */
    public boolean showBannerAd(ViewGroup viewGroup, int unitid) {
        ShowAdView showAdView = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (showAdView instanceof ShowAdViewBanner) {
            ShowAdViewBanner showAdViewBanner = (ShowAdViewBanner) showAdView;
            showAdViewBanner.showBanner(viewGroup);
            IGGAds.doPreload(viewGroup.getContext());
            return true;
        }
        return false;
    }

    /**
     * Same removal rule as showBannerAd. The reward loader shows itself using both the activity
     * and the container.
     */
    public boolean showRewardAd(Activity activity, ViewGroup viewGroup, int unitid) {
        ShowAdView showAdView = adLoadMap.get(unitid);
        adLoadMap.remove(unitid);
        adLoadingTimeMap.remove(unitid);
        if (showAdView instanceof ShowAdViewReward) {
            ShowAdViewReward showAdViewReward = (ShowAdViewReward) showAdView;
            showAdViewReward.showRewardedAd(activity, viewGroup);
            IGGAds.doPreload(showAdView.getContext());
            return true;
        }
        return false;
    }

    /**
     * The entry is removed and preloading starts only when showInterstitialAd reports it was
     * shown. The method still returns true for an interstitial that did not show, leaving it
     * cached for another try.
     */
    public boolean showInterstitialAd(int unitid) {
        ShowAdView showAdView = adLoadMap.get(unitid);
        if (showAdView instanceof ShowAdViewInterstitial) {
            if (((ShowAdViewInterstitial) showAdView).showInterstitialAd()) {
                adLoadMap.remove(unitid);
                adLoadingTimeMap.remove(unitid);
                IGGAds.doPreload(showAdView.getContext());
            }
            return true;
        }
        return false;
    }

    /**
     * Compares the loader's channel code with 2. A unit with no cached loader gives false.
     */
    public boolean isAdmobChannel(int unitid) {
        ShowAdView showAdView = adLoadMap.get(unitid);
        if (showAdView == null)
            return false;
        return showAdView.getLoadedChannel() == 2;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * 调用此方法展示广告
     *
     * @param unitId    广告单元id
     */
    public boolean showNativeAd(ViewGroup viewGroup, int unitId, int template, int buttonColor, int padding) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        adLoadMap.remove(unitId);
        adLoadingTimeMap.remove(unitId);
        if (showAdView instanceof ShowAdViewNative) {
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) showAdView;
            showAdViewNative.showNativeAd(viewGroup, template, buttonColor, padding);
            cacheNativeAd(unitId, showAdViewNative);
            IGGAds.doPreload(showAdView.getContext());
            return true;
        }
        return false;
    }

    /**
     * 调用此方法展示广告
     *
     * @param unitId    广告单元id
     */
    public boolean showNativeAdCustomLayout(ViewGroup viewGroup, int unitId, int template, int buttonColor, int padding, int layout) {
        ShowAdView showAdView = adLoadMap.get(unitId);
        adLoadMap.remove(unitId);
        adLoadingTimeMap.remove(unitId);
        if (showAdView instanceof ShowAdViewNative) {
            ShowAdViewNative showAdViewNative = (ShowAdViewNative) showAdView;
            showAdViewNative.showNativeAdCustomTemplateView(viewGroup, template, buttonColor, padding, layout);
            cacheNativeAd(unitId, showAdViewNative);
            IGGAds.doPreload(showAdView.getContext());
            return true;
        }
        return false;
    }
}
