/*
 * ShowAdView subtype for native ads, built with type 3, the value NativeAdListener uses for its
 * typed callbacks. It exposes the inherited unifiedNativeAd and lets callers destroy it, stores an
 * optional ad count and NativeAdOptions, keeps the list item handed to loadHandleSelf, and holds a
 * recycle flag that callers set and read.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfNative;
import com.syvitia.android.ad.view.BaseView;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;

public class ShowAdViewNative extends ShowAdView {

    String TAG = "ShowAdViewNative";

    public static void onAdmobLoaded(ShowAdViewNative showAdViewNative,UnifiedNativeAd unifiedNativeAd){
    }
    private GetAdListItem adListItem;
    public static int TYPE_SMALL = 1;
    public static int TYPE_MEDIUM = 2;
    private long showTimeNativeAd;
    /**
     * Ad count from the five-argument constructor; stays 0 when the three-argument one is used.
     */
    private int size = 0;
    /**
     * Null unless supplied through the five-argument constructor.
     */
    private NativeAdOptions adOptions;
    /**
     * Starts false and changes only through setCanRecycled.
     */
    private boolean canRecycled;

    public ShowAdViewNative(Context context, int i, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, i, iGoogleAdmob, 3);
    }

    public ShowAdViewNative(Context context, int i, int adCount, NativeAdOptions adOptions, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, i, iGoogleAdmob, 3);
        // Both values are stored only after the superclass constructor succeeds.
        this.size = adCount;
        this.adOptions = adOptions;
    }

    public UnifiedNativeAd getNativeAd() {
        // Returns null once destroyNativeAdShown has run.
        return unifiedNativeAd;
    }

    public boolean isCanRecycled() {
        return canRecycled;
    }

    public void setCanRecycled(boolean canRecycled) {
        this.canRecycled = canRecycled;
    }

    public void destroyNativeAdShown() {
        // Destroys the SDK ad and clears the field, so a second call does nothing; the paid
        // listener reads this same field when a paid event arrives.
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    @Override
    protected void loadHandleAdmob() {
    }

    @Override
    protected void loadHandleSelf(GetAdListItem adListItem) {
        // Stores the item for the self-served path, replacing any earlier one.
        this.adListItem=adListItem;
    }

    @Override
    protected void loadSelf() {

    }


    public void loadNativeAd() {

    }

    public void loadNativeAd(int i, NativeAdOptions options) {

    }

    public void showNativeAd(ViewGroup viewGroup, int showTime, int heightDp, int marginTopDp) {

    }

    public void showNativeAdCustomStyle(ViewGroup viewGroup, int showTime, NativeTemplateStyle templateStyle) {

    }

    public void showNativeAdCustomTemplateView(ViewGroup viewGroup, int showTime, int layoutId, int heightDp, int marginTopDp) {

    }

    public AdSelfNative showSelfAdActivity_2(Activity activity) {
        return null;
    }

    @Override
    public BaseView showSelfAdActivity(Activity activity) {
        return null;
    }



}
