/*
 * Loads a Facebook Audience Network native banner ad and renders it into a caller's
 * RelativeLayout. loadNativeFB2 creates the ad with the placement id from ConfigFlurry, keeps it
 * in the static nativeBannerAd and starts loading. When the listener reports a load for that same
 * ad, inflateAd builds the banner layout, puts it in the container, fills its text and registers
 * the title and call-to-action for clicks. A second call replaces the static ad, so a load
 * callback from the earlier one is ignored.
 */
package com.brinero.phone.native_ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.brinero.phone.ConfigFlurry;
import com.brinero.phone.ToolsAll;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerFB {

    public static NativeBannerAd nativeBannerAd;

    /**
     * Last inflated banner layout; it is reused as the parent argument for the next inflation and
     * is null on the first.
     */
    private static NativeAdLayout nativeAdLayout;

    public static void loadNativeFB2(final Activity activity, final RelativeLayout relativeLayout) {
        // An empty placement id skips loading and only logs.
        if (!getIDNative(activity).equals("")) {
            nativeBannerAd = new NativeBannerAd(activity, getIDNative(activity));
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("LeoVirgo", "Native_FB_onError" + adError.getErrorMessage() + " " + ad.getPlacementId());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The identity check drops callbacks from an ad that a later call has already
                    // replaced.
                    if (nativeBannerAd != null && nativeBannerAd == ad) {
                        inflateAd(nativeBannerAd, activity, relativeLayout);
                    }
                    Log.e("LeoVirgo", "Native_FB_onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {

                    Log.e("LeoVirgo", "Native_FB_onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("LeoVirgo", "onLoggingImpression");
                }

                @Override
                public void onMediaDownloaded(Ad ad) {
                    Log.e("LeoVirgo", "Native_FB_onMediaDownloaded");
                }
            };
            nativeBannerAd.setAdListener(nativeAdListener);

            nativeBannerAd.loadAd();
        } else {
            Log.e("LeoVirgo", "id fan native banner null");
        }
    }


    /**
     * Resolves an id resource name to its int id in this package; getIdentifier returns 0 when the
     * name is not found.
     */
    public static int findViewId(Context context, String id) {
        return context.getResources().getIdentifier(id, "id", context.getPackageName());
    }

    public static String getIDNative(Activity activity) {

        return ConfigFlurry.getIdNativeBannerFb(activity);
    }

    private static void inflateAd(NativeBannerAd nativeBannerAd, Activity activity, RelativeLayout mLayoutContainerNative) {

        // Clears any earlier view registration of this ad before binding it to new views.
        nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The parent only supplies layout params; with attachToRoot false the view is added to the
        // container by hand below.
        nativeAdLayout = (NativeAdLayout) inflater.inflate(ToolsAll.getIdLayout(activity, "native_banner_fb"), nativeAdLayout, false);
        // The container is cleared first so each call holds only the newly inflated view.
        mLayoutContainerNative.removeAllViews();
        mLayoutContainerNative.addView(nativeAdLayout);

        // Add the AdOptionsView
        RelativeLayout adChoicesContainer = (RelativeLayout) mLayoutContainerNative.findViewById(findViewId(activity, "ad_choices_container"));
        // The AdOptionsView is tied to this ad and layout; the choices container is emptied so
        // repeat inflations hold only one.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = mLayoutContainerNative.findViewById(findViewId(activity, "native_ad_title"));
        TextView nativeAdSocialContext = mLayoutContainerNative.findViewById(findViewId(activity, "native_ad_social_context"));
        TextView sponsoredLabel = mLayoutContainerNative.findViewById(findViewId(activity, "native_ad_sponsored_label"));
        AdIconView nativeAdIconView = mLayoutContainerNative.findViewById(findViewId(activity, "native_icon_view"));
        Button nativeAdCallToAction = mLayoutContainerNative.findViewById(findViewId(activity, "native_ad_call_to_action"));

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action are clickable; the icon view is passed separately to
        // registerViewForInteraction.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                mLayoutContainerNative,
                nativeAdIconView,
                clickableViews);
    }
}
