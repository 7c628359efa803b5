/*
 * Holds a final reference to the ShowAdViewInterstitial given to its constructor.
 */
package com.syvitia.android.ad.view.show;

public final class InterstitialAdmobLambda {
    private final ShowAdViewInterstitial interstitial;

    public InterstitialAdmobLambda(ShowAdViewInterstitial interstitial) {
        this.interstitial = interstitial;
    }
}
