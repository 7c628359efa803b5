/*
 * Relays AdMob native-ad callbacks to the owning ShowAdViewNative, its IGoogleAdmob callback and
 * ServerApi, tagging typed callback events with 3, the type ShowAdViewNative passes to its
 * superclass. Clicks and closes are reported to the server, while impressions and opens go only to
 * the callback. A successful load attaches a NativePaidEventListener so revenue events can be
 * reported later. Failed loads are handed back to the view.
 */
package com.syvitia.android.ad.view.show;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.GetAdListItem;

class NativeAdListener extends AdListener {

    final ShowAdViewNative adView;


    NativeAdListener(ShowAdViewNative showAdViewNative) {
        this.adView = showAdViewNative;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // Unlike the banner listener, the click itself, not the open, is reported to the server as
        // adClick.
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.onClickedAd(3, this.adView.unitid);
        }
        GetAdListItem getAdListItem = new GetAdListItem();
        if (this.adView.currentUnit != null) {
            getAdListItem.setPoster_id(this.adView.currentUnit.getCode());
        }
        ServerApi.adClick(this.adView.context, this.adView.unitid, ServerApi.GOOGLESOURCE, getAdListItem, this.adView.uuid);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.close(3, this.adView.unitid);
        }
        ServerApi.adClose(this.adView.context, this.adView.unitid, ServerApi.GOOGLESOURCE, null);
    }

    @Override
    public void onAdFailedToLoad(int i) {
        Log.e(this.adView.TAG, "NativeAd onAdFailedToLoad errorCode = " + i);
        // The SDK error code is passed through unchanged for the view to handle.
        this.adView.loadAdFail(i);
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        if (this.adView.iGoogleAdmob != null) {
            // For native ads the impression, not the open, is what signals a shown ad to the
            // callback.
            this.adView.iGoogleAdmob.onShowAd(3, this.adView.unitid);
        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (this.adView.iGoogleAdmob != null) {
            this.adView.iGoogleAdmob.onNativeAdOpen(this.adView.unitid);
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The paid listener is attached only if the view already holds an ad when this fires; it
        // reads unifiedNativeAd again from the view each time an event arrives.
        if (this.adView.unifiedNativeAd != null) {
            this.adView.unifiedNativeAd.setOnPaidEventListener(new NativePaidEventListener(this));
        }
    }
}
