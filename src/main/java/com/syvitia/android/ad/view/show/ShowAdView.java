package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.BaseView;

import java.util.List;
import java.util.UUID;

/**
 * One ad unit's loader. load() asks AdMob when the server's config gives the unit to AdMob, else
 * the ad server's own ("self") ads; a failed AdMob load falls back to self ads, and a failed self
 * load ends in iGoogleAdmob.initAdFail with nothing loaded. Channels: 1 self, 2 AdMob.
 */
public abstract class ShowAdView {
    public Context context;
    public int unitid;
    public int type;
    public IGoogleAdmob iGoogleAdmob;
    /** The AdMob unit being tried and its place in the waterfall; null for self ads. */
    public AdUnit currentUnit;
    public int level;
    public UUID uuid = UUID.randomUUID();
    UnifiedNativeAd unifiedNativeAd;
    RewardedAd rewardedAd;

    private boolean adLoading;
    private boolean tryingAdmob;
    private int loadedChannel;
    private long loadTime;

    public static class AdUnit {
        private final String code;

        public AdUnit(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public ShowAdView(Context context, int unitid, IGoogleAdmob iGoogleAdmob, int type) throws AdInitException {
        if (context == null) {
            throw new AdInitException("ad unit " + unitid + " needs a context");
        }
        this.context = context;
        this.unitid = unitid;
        this.iGoogleAdmob = iGoogleAdmob;
        this.type = type;
    }

    protected abstract void loadHandleAdmob();

    protected abstract void loadHandleSelf(GetAdListItem adListItem);

    public abstract BaseView showSelfAdActivity(Activity activity);

    /**
     * Called after a self ad was taken, for subclasses that prepare it further.
     */
    protected void loadSelf() {
    }

    public void load() {
        setAdLoading(true);
        if (Contrl.isShowAdmob(context, unitid)) {
            tryingAdmob = true;
            loadHandleAdmob();
        } else {
            loadAdHandleSelf();
        }
    }

    /**
     * Asks the ad server for the unit's self ads off the main thread; the answer is handled on it.
     */
    public void loadAdHandleSelf() {
        setAdLoading(true);
        tryingAdmob = false;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            List<GetAdListItem> items = ServerApi.getAdList(context, unitid);
            main.post(() -> {
                if (items.isEmpty()) {
                    loadAdFail(-1);
                    return;
                }
                loadHandleSelf(items.get(0));
                loadSelf();
                setAdLoaded(1);
                if (iGoogleAdmob != null) {
                    iGoogleAdmob.loadAdSuccess(type, unitid);
                }
            });
        }).start();
    }

    public void loadAdFail(int errorCode) {
        if (tryingAdmob) {
            loadAdHandleSelf();
            return;
        }
        adLoading = false;
        if (iGoogleAdmob != null) {
            iGoogleAdmob.initAdFail(type, unitid);
        }
    }

    public void setAdLoaded(int channel) {
        loadedChannel = channel;
        adLoading = false;
    }

    public boolean isLoaded() {
        return loadedChannel != 0;
    }

    public boolean isAdLoading() {
        return adLoading;
    }

    public void setAdLoading(boolean loading) {
        adLoading = loading;
        if (loading) {
            loadTime = SystemClock.uptimeMillis();
        }
    }

    public long getLoadTime() {
        return loadTime;
    }

    public int getLoadedChannel() {
        return loadedChannel;
    }

    public void clearCache() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        rewardedAd = null;
        loadedChannel = 0;
        adLoading = false;
    }

    public Context getContext() {
        return context;
    }

    public void setiGoogleAdmob(IGoogleAdmob iGoogleAdmob) {
        this.iGoogleAdmob = iGoogleAdmob;
    }
}
