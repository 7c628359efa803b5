package com.syvitia.android.ad;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvitia.android.ad.common.SharedprefApi;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.SelfConfigListItem;

import java.util.HashMap;
import java.util.List;

/**
 * Reads what the ad server sent and ServerApi stored: the per-unit config, the splash ad, and
 * the ad domain that relative image paths hang off.
 */
public class Contrl {
    public static final int BANNER = 1;
    public static final int INTERSTITIAL = 2;
    public static final int NATIVE = 3;
    public static final int REWARDED = 4;

    /**
     * Unit id to its config; null when no config has been fetched yet.
     */
    public static HashMap<String, SelfConfigListItem> getAdConfig(Context context) {
        String json = SharedprefApi.getAdConfig(context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<SelfConfigListItem> items = new Gson().fromJson(json, new TypeToken<List<SelfConfigListItem>>() {
        }.getType());
        HashMap<String, SelfConfigListItem> config = new HashMap<>();
        if (items != null) {
            for (SelfConfigListItem item : items) {
                config.put(item.getUnit_id(), item);
            }
        }
        return config;
    }

    /**
     * True only when the server's config says AdMob serves this unit; with no config the unit
     * shows self ads.
     */
    public static boolean isShowAdmob(Context context, int unitId) {
        HashMap<String, SelfConfigListItem> config = getAdConfig(context);
        if (config == null) {
            return false;
        }
        SelfConfigListItem item = config.get(String.valueOf(unitId));
        return item != null && item.isShowAdmob();
    }

    /**
     * The ad server's url (images are served beside the API); empty before IGGAds.init.
     */
    public static String getAdDomain(Context context) {
        if (IGGAds.getIGGAds().getAdHeadParam() == null || IGGAds.getIGGAds().getAdHeadParam().getUrl() == null) {
            return "";
        }
        return IGGAds.getIGGAds().getAdHeadParam().getUrl();
    }

    public static GetAdListItem getSplashCache(Context context) {
        String json = SharedprefApi.getSplashCache(context);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, GetAdListItem.class);
    }
}
