/*
 * Builds and sends the same AdPaid report as the native paid listener, but for a rewarded ad. It
 * holds the ShowAdViewReward directly and reads its rewardedAd, currentUnit, context and unitid
 * when each paid event arrives.
 */
package com.syvitia.android.ad.view.show;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.AdPaid;
import com.syvitia.android.ad.mode.GetAdListItem;

class RewardPaidEventListener implements OnPaidEventListener {
    final ShowAdViewReward adView;

    RewardPaidEventListener(ShowAdViewReward adView) {
        this.adView = adView;
    }

    public void onPaidEvent(AdValue adValue) {
        // The precision type serves both as the filter here and as a reported field, sent as its
        // decimal string.
        if (adValue.getPrecisionType() != 0) {
            AdPaid adPaid = new AdPaid();
            // Micros are sent as a decimal string, so a value of 1500 micros is reported as
            // "1500".
            adPaid.setPaid_value(String.valueOf(adValue.getValueMicros()));
            adPaid.setCurrency(adValue.getCurrencyCode());
            adPaid.setPrecision(String.valueOf(adValue.getPrecisionType()));
            // rewardedAd is read when the event fires, so it reflects whichever ad the view holds
            // at that time.
            ResponseInfo responseInfo = this.adView.rewardedAd.getResponseInfo();
            if (responseInfo != null) {
                adPaid.setAd_network(responseInfo.getMediationAdapterClassName());
            }
            GetAdListItem getAdListItem = new GetAdListItem();
            if (this.adView.currentUnit != null) {
                // The poster id comes from currentUnit's code when one is set; the report is sent
                // either way.
                getAdListItem.setPoster_id(this.adView.currentUnit.getCode());
            }
            ServerApi.adPaidEvent(this.adView.context, this.adView.unitid, ServerApi.GOOGLESOURCE, getAdListItem, null, adPaid);
        }
    }
}
