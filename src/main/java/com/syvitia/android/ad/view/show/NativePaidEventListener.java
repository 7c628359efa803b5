/*
 * Turns AdMob paid events for a native ad into AdPaid records and sends them with
 * ServerApi.adPaidEvent. It reaches the ad view through the NativeAdListener that created it, so
 * the view's unifiedNativeAd, currentUnit, context and unitid are read at the moment an event
 * fires.
 */
package com.syvitia.android.ad.view.show;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.AdPaid;
import com.syvitia.android.ad.mode.GetAdListItem;

class NativePaidEventListener implements OnPaidEventListener {

    final NativeAdListener listener;


    NativePaidEventListener(NativeAdListener nativeAdListener) {
        this.listener = nativeAdListener;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        // Events whose precision type is 0 are dropped without any report.
        if (adValue.getPrecisionType() != 0) {
            AdPaid adPaid = new AdPaid();
            // getValueMicros is in millionths of the currency unit and is sent as a decimal
            // string, so 0.0025 of a currency unit arrives as "2500".
            adPaid.setPaid_value(String.valueOf(adValue.getValueMicros()));
            adPaid.setCurrency(adValue.getCurrencyCode());
            adPaid.setPrecision(String.valueOf(adValue.getPrecisionType()));
            ResponseInfo responseInfo = this.listener.adView.unifiedNativeAd.getResponseInfo();
            if (responseInfo != null) {
                // The mediation adapter class name is recorded as the network only when the SDK
                // supplies response info; otherwise ad_network stays unset.
                adPaid.setAd_network(responseInfo.getMediationAdapterClassName());
            }
            GetAdListItem getAdListItem = new GetAdListItem();
            if (this.listener.adView.currentUnit != null) {
                // The report is still sent when no current unit is set, just without a poster id.
                getAdListItem.setPoster_id(this.listener.adView.currentUnit.getCode());
            }
            ServerApi.adPaidEvent(this.listener.adView.context, this.listener.adView.unitid, ServerApi.GOOGLESOURCE, getAdListItem, null, adPaid);
        }
    }
}
