/*
 * Fetches one AdMob native ad for the unit id stored by ConfigFlurry and puts it in the given
 * container. The loader's success callback builds a minimal ad view that holds only the headline.
 * The listener's failure callback hides the container.
 */
package com.brinero.phone;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * AdMob's native banner (the counterpart of NativeBannerFB): loads the stored AdMob native unit
 * into the container, which is hidden when nothing fills.
 */
public class NativeBannerAdmob {
    public static void loadNativeAdmob(Activity activity, RelativeLayout container) {
        String unitId = ConfigFlurry.getIdNativeAdmob(activity);
        // With no container or no stored unit id, no request is made and the container's
        // visibility is left as it was.
        if (container == null || TextUtils.isEmpty(unitId)) {
            return;
        }
        AdLoader adLoader = new AdLoader.Builder(activity, unitId)
                .forUnifiedNativeAd(nativeAd -> {
                    // The view is built in code, not inflated, so the headline TextView is the
                    // only asset the ad view holds.
                    UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                    TextView headline = new TextView(activity);
                    headline.setText(nativeAd.getHeadline());
                    adView.addView(headline);
                    // The headline is registered as an asset view before setNativeAd binds the ad
                    // to the view.
                    adView.setHeadlineView(headline);
                    adView.setNativeAd(nativeAd);
                    // Any earlier ad view is removed first, so repeated loads leave only the
                    // latest ad in the container.
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load collapses the container, so the layout takes no space for
                        // an empty banner.
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
