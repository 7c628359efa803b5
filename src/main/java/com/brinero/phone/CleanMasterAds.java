package com.brinero.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.ads.center.AdCenter;

/**
 * Entry of the brinero ad layer: starts the AdCenter placements, answers whether the remove-ads
 * purchase is owned, and gives the more-apps list the layer's remote config stored ("-1" when
 * there is none).
 */
public class CleanMasterAds {
    public static final String MORE_APP = "MORE_APP";
    public static String appKey;
    /** Set once AdCenter reports the back-exit ad loaded; AdCenter gives no load callback here. */
    public static boolean isLoadedBackExitAds;
    /** The layer's dialog on screen (exit or remove-ads), so the host can close it. */
    public static Dialog mDialog;

    public static void start(Activity activity, String key) {
        appKey = key;
        AdCenter.loadAds(activity, "start_app");
        AdCenter.loadAds(activity, "back_ads_exit");
    }

    /**
     * The only product is the remove-ads purchase: owned when the billing flow recorded it. With
     * no billing here it stays unpaid.
     */
    public static boolean isBuy(Context context, String sku) {
        return PreferencesUtils.isPurchaseRemoveAds(context);
    }

    public static void loadAndRunads(Activity activity, String placement) {
        AdCenter.loadAds(activity, placement);
        AdCenter.showAds(activity, placement);
    }

    public static String getDataMoreApp(Activity activity) {
        return activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getString(MORE_APP, "-1");
    }
}
