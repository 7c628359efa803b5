package com.syvitia.android.ad.config;

/**
 * Build kinds IGGAds.init takes: they pick the ad server's app id.
 */
public class ADSharedPrefConfig {
    public enum BuildConfigAd {
        RELEASE, DEBUG
    }
}
