/*
 * Relays AdMob banner callbacks from the SDK to the owning ShowAdViewBanner, its IGoogleAdmob
 * callback and ServerApi. Every callback reads the view's fields (unitid, context, uuid,
 * currentUnit, level) when the SDK fires it, so the view must be set up before this listener is
 * attached. Load success and failure go back into the view, while open and close events are also
 * reported to the server with the Google source tag.
 */
package com.syvitia.android.ad.view.show;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.GetAdListItem;

class BannerAdListener extends AdListener{

    /**
     * The banner view whose fields every callback reads; fixed at construction.
     */
    final ShowAdViewBanner adView;


    BannerAdListener(ShowAdViewBanner showAdViewBanner) {
        this.adView = showAdViewBanner;
    }

    @Override
    public void onAdClicked() {
        Log.e(this.adView.TAG, "BannerAd onAdClicked ");
    }

    @Override
    public void onAdClosed() {
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.close(1, this.adView.unitid);
        }
        // The server close report is sent even when no IGoogleAdmob callback is registered.
        ServerApi.adClose(this.adView.context, this.adView.unitid, ServerApi.GOOGLESOURCE, null);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.e(this.adView.TAG, "BannerAd onAdFailedToLoad errorCode = " + i);
        // The SDK error code is passed to the view unchanged, and the view decides what follows a
        // failed load.
        this.adView.loadAdFail(i);
    }

    @Override
    public void onAdLeftApplication() {
        Log.e(this.adView.TAG, "BannerAd onAdLeftApplication ");
    }

    @Override
    public void onAdLoaded() {
        // The view is marked loaded before any IGoogleAdmob callback runs.
        this.adView.setAdLoaded(2);
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.loadAdSuccess(1, this.adView.unitid);
            if (this.adView.currentUnit != null) {
                // Fired only when a current unit exists, because its code is passed along with the
                // view's level.
                this.adView.iGoogleAdmob.onAdmobPreLoaded(1, this.adView.currentUnit.getCode(), this.adView.level);
            }
        }
    }

    @Override
    public void onAdOpened() {
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.onShowAd(1, this.adView.unitid);
        }
        // The poster id is filled in only when a current unit is set; otherwise the item is sent
        // without one.
        GetAdListItem getAdListItem = new GetAdListItem();
        if (this.adView.currentUnit != null) {
            getAdListItem.setPoster_id(this.adView.currentUnit.getCode());
        }
        // For banners the open event, not onAdClicked, is what reaches the server as adClick;
        // onAdClicked only logs.
        ServerApi.adClick(this.adView.context, this.adView.unitid, ServerApi.GOOGLESOURCE, getAdListItem, this.adView.uuid);
    }
}
