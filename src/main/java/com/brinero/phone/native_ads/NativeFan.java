/*
 * Loads a Facebook Audience Network native ad and renders it either into a dialog or into a given
 * view. loadNativeFan and loadNativeFanFragment each destroy the previous static nativeAd, create
 * a new one with the placement id from ConfigFlurry and start loading. When the listener reports a
 * load for that same ad, inflateAd or inflateAdFragment finds native_ad_container, inflates the ad
 * layout into it, fills the title, body, social context, sponsored label and call-to-action, and
 * registers the views. Both paths share all three static fields, so a load started on one path
 * supersedes one pending on the other.
 */
package com.brinero.phone.native_ads;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.brinero.phone.ConfigFlurry;
import com.brinero.phone.ToolsAll;

import java.util.ArrayList;
import java.util.List;

public class NativeFan {

    /**
     * Container found in the dialog or view on the last inflation; each inflation overwrites this
     * field and adView.
     */
    public static NativeAdLayout nativeAdLayout;
    public static LinearLayout adView;
    public static NativeAd nativeAd;

    /**
     * The dialog's content must contain views named native_ad_container and ad_choices_container
     * by the time the ad loads, since inflateAd looks up both in it.
     */
    public static void loadNativeFan(final Activity activity, final Dialog dialog) {

        // Destroying the previous ad releases it; any of its pending load callbacks are then
        // dropped by the identity check in onAdLoaded.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The placement id is used as returned, with no check for an empty value.
        nativeAd = new NativeAd(activity, getIdNativeFan(activity));
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("LeoVirgo", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("LeoVirgo", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("LeoVirgo", "Native ad is loaded and ready to be displayed!");
                // Ignores a callback from an ad that a later load call has replaced, or one
                // arriving after the static field has been cleared.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeAd, activity, dialog);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("LeoVirgo", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("LeoVirgo", "Native ad impression logged!");
            }
        };

        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();
    }

    /**
     * Same flow as loadNativeFan, but it renders into the given view instead of a dialog; it
     * shares the static nativeAd, so calling it destroys an ad started by either method.
     */
    public static void loadNativeFanFragment(final View view, final Activity activity) {

        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = new NativeAd(activity, getIdNativeFan(activity));
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("LeoVirgo", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("LeoVirgo", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("LeoVirgo", "Native ad is loaded and ready to be displayed!");
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAdFragment(nativeAd, activity, view);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("LeoVirgo", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("LeoVirgo", "Native ad impression logged!");
            }
        };


        nativeAd.setAdListener(adListener);
        nativeAd.loadAd();
    }

    /**
     * Expects view to contain native_ad_container, while ad_choices_container is looked up in the
     * activity's view hierarchy, so both must be reachable when the ad loads.
     */
    public static void inflateAdFragment(NativeAd nativeAd, Activity activity, View view) {
        // Unregister last ad
        nativeAd.unregisterView();

        // The cast requires the view named native_ad_container to be a NativeAdLayout.
        nativeAdLayout = (NativeAdLayout)view.findViewById(ToolsAll.findViewId(activity, "native_ad_container"));

        LayoutInflater inflater = LayoutInflater.from(activity);
        // The container only supplies layout params; with attachToRoot false the view is added on
        // the next line.
        adView = (LinearLayout)inflater.inflate(ToolsAll.getIdLayout(activity, "native_ad_layout"), nativeAdLayout, false);
        // Nothing is removed from the container first, so each inflation adds one more child to
        // it.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = (LinearLayout)activity.findViewById(ToolsAll.findViewId(activity, "ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        // The choices container is emptied so it holds only this ad's options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_icon"));
        TextView nativeAdTitle = (TextView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_title"));
        MediaView nativeAdMedia = (MediaView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_media"));
        TextView nativeAdSocialContext = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_social_context"));
        TextView nativeAdBody = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_body"));

        TextView sponsoredLabel = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_sponsored_label"));
        Button nativeAdCallToAction = (Button)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_call_to_action"));

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and call-to-action respond to clicks; the media and icon views are passed
        // as separate arguments.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Dialog counterpart of inflateAdFragment, identical except that both containers are looked up
     * in the dialog.
     */
    public static void inflateAd(NativeAd nativeAd, Activity activity, Dialog dialog) {
        // Unregister last ad
        nativeAd.unregisterView();

        // Requires the dialog's content view to include a NativeAdLayout named
        // native_ad_container.
        nativeAdLayout = (NativeAdLayout)dialog.findViewById(ToolsAll.findViewId(activity, "native_ad_container"));

        LayoutInflater inflater = LayoutInflater.from(activity);
        adView = (LinearLayout)inflater.inflate(ToolsAll.getIdLayout(activity, "native_ad_layout"), nativeAdLayout, false);
        // Appends to the container without clearing it, as in inflateAdFragment.
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = (LinearLayout) dialog.findViewById(ToolsAll.findViewId(activity, "ad_choices_container"));
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
        // Emptied so repeat inflations leave a single options view.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = (AdIconView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_icon"));
        TextView nativeAdTitle = (TextView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_title"));
        MediaView nativeAdMedia = (MediaView)adView.findViewById(ToolsAll.findViewId(activity, "native_ad_media"));
        TextView nativeAdSocialContext = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_social_context"));
        TextView nativeAdBody = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_body"));

        TextView sponsoredLabel = (TextView)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_sponsored_label"));
        Button nativeAdCallToAction = (Button)adView.findViewById(ToolsAll.findViewId(activity,"native_ad_call_to_action"));

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

        // Hidden but still taking space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // The title and call-to-action are the clickable views; the media and icon views are
        // registered separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * Reads the native placement id from ConfigFlurry, through a different getter from the one
     * NativeBannerFB uses.
     */
    private static String getIdNativeFan(Activity activity) {

        return ConfigFlurry.getIdNative(activity);
    }


}
