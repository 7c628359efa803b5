/*
 * ShowAdView subtype for interstitials, built with type 2. Besides the AdMob path, it can show the
 * library's own interstitial: loadHandleSelf stores the list item and showSelfAdActivity later
 * builds an AdSelfInterstitial from it, so the two must be called in that order.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.InterstitialAd;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfInterstitial;

public class ShowAdViewInterstitial extends ShowAdView {

    String TAG = "ShowAdViewInterstitial";

    public static void onAdmobPaid(ShowAdViewInterstitial showAdViewInterstitial, AdValue adValue) {
    }
    private GetAdListItem adListItem;
    /**
     * Starts false on every new view.
     */
    boolean isClose = false;

    public ShowAdViewInterstitial(Context context, int i, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, i, iGoogleAdmob, 2);
    }

    @Override
    protected void loadHandleAdmob() {
    }

    @Override
    protected void loadHandleSelf(GetAdListItem adListItem) {
        // Replaces any earlier item; passing null makes a later showSelfAdActivity return null.
        this.adListItem=adListItem;
    }


    public InterstitialAd getInterstitialAd() {
        return null;
    }

    public void loadInterstitialAd() {

    }

    public boolean showInterstitialAd() {
        return true;

    }

    @Override
    public AdSelfInterstitial showSelfAdActivity(Activity activity) {
        if(adListItem!=null){
            AdSelfInterstitial adSelfInterstitial=new AdSelfInterstitial(activity,adListItem,iGoogleAdmob);
            // The self-served interstitial is initialized with this view's unit id and the same
            // activity before onShowAd is reported.
            adSelfInterstitial.initAdInterstitial(unitid,activity);
            if (this.iGoogleAdmob != null) {
                // Reported with type 2, matching the value given to the superclass constructor.
                this.iGoogleAdmob.onShowAd(2, this.unitid);
            }
            return adSelfInterstitial;
        }
        // Without an item from loadHandleSelf nothing is built and no show callback fires.
        return null;
    }
}
