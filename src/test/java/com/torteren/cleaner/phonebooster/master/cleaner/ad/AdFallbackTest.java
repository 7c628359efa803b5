/*
 * Checks how ADHelper's preload ends against a local AppServer. Before each test both ad units'
 * caches are cleared in the shared AdUtils instance, so an ad from an earlier test cannot count.
 * preload then initialises IGGAds with the server's url, sets the placement, starts the preload
 * and polls until neither unit is still loading. With nothing listed, the native ad ends neither
 * loaded nor loading and the interstitial is marked as failed. With one ad listed for the native
 * unit, that ad loads on channel 1.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import appserver.AppServer;

import com.syvitia.android.ad.AdUtils;
import com.syvitia.android.ad.IGGAds;
import com.syvitia.android.ad.config.ADSharedPrefConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {
    private final AppServer server = new AppServer();

    /**
     * Field initialisers run inside this constructor, so a checked exception from creating the
     * server has to be declared here.
     */
    public AdFallbackTest() throws Exception {
    }

    @Before
    public void clearAds() {
        AdUtils.getInstance().clearCacheByUnitid(ADHelper.NATIVE_UNIT_ID);
        AdUtils.getInstance().clearCacheByUnitid(ADHelper.INTERSTITIAL_UNIT_ID);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void preload() throws Exception {
        IGGAds.getIGGAds().init(RuntimeEnvironment.getApplication(), server.url(), "ad-app", "key", "en",
                ADSharedPrefConfig.BuildConfigAd.RELEASE, null);
        ADHelper.placement = "place_clean_result";
        ADHelper.preloadAds();
        // At most 100 rounds of 50 ms, about 5 s in all; idling the main looper each round lets
        // callbacks posted to the main thread run.
        for (int i = 0; i < 100 && (ADHelper.nativeAd.isAdLoading()
                || AdUtils.getInstance().isAdLoading(ADHelper.INTERSTITIAL_UNIT_ID)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noAdFromTheServerEndsInTheNoAdPath() throws Exception {
        preload();
        assertFalse(ADHelper.nativeAd.isLoaded());
        assertFalse(ADHelper.nativeAd.isAdLoading());
        assertTrue(AdUtils.getInstance().isAdLoadedFail(ADHelper.INTERSTITIAL_UNIT_ID));
        assertFalse(AdUtils.getInstance().isLoadedAd(ADHelper.INTERSTITIAL_UNIT_ID));
    }

    @Test
    public void anAdFromTheServerIsLoadedAsASelfAd() throws Exception {
        Map<String, Object> ad = new HashMap<>();
        ad.put("poster_id", "p1");
        ad.put("title", "Own ad");
        server.setAdList(ADHelper.NATIVE_UNIT_ID, Collections.singletonList(ad));
        preload();
        assertTrue(ADHelper.nativeAd.isLoaded());
        assertEquals(1, ADHelper.nativeAd.getLoadedChannel());
    }
}
