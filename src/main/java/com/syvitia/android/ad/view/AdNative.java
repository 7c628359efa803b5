/*
 * Holds the size, parent layout and colour and style settings for a Google unified native ad, and
 * reports an impression to the server through ServerApi.adShow with the Google source. The report
 * is sent only once the ad view is attached to a window.
 */
package com.syvitia.android.ad.view;

import android.os.Build;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.syvitia.android.ad.ServerApi;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;
import com.syvitia.android.ad.view.nativetemplates.TemplateView;

import java.util.UUID;

public class AdNative {
    private static String TAG = "AdNative";
    private int adSize = 1;
    private ViewGroup parentLayout;
    private int colorPrimaryId;
    private int textColorPrimaryId;
    private NativeTemplateStyle nativeTemplateStyle;

    /**
     * Only the size and parent layout are kept; parentLayout later supplies the Context for the
     * impression report, so it must not be null by then.
     */
    public AdNative(int adSize, ViewGroup parentLayout, UnifiedNativeAd ad) {
        this.adSize = adSize;
        this.parentLayout = parentLayout;
    }


    public int getColorPrimaryId() {
        return colorPrimaryId;
    }

    public void setColorPrimaryId(int colorPrimarId) {
        this.colorPrimaryId = colorPrimarId;
    }

    public void setNativeTemplateStyle(NativeTemplateStyle nativeTemplateStyle) {
        this.nativeTemplateStyle = nativeTemplateStyle;
    }

    public void setTextColorPrimaryId(int textColorPrimaryId) {
        this.textColorPrimaryId = textColorPrimaryId;
    }

    public void showNative(int unitId, UUID uuid, int headerImageView, String nativeLayoutId, GetAdListItem adListItem) {

    }

    public void showNative(int unitId, int headerImageView, UUID uuid, int nativeLayoutId, String mediationNativeLayoutId, GetAdListItem adListItem) {



    }

    private static void notifyAdShown(AdNative adNative, TemplateView adViewNative, int unitId, Integer from, GetAdListItem adListItem, UUID mImpressionHashId) {
        // View.isAttachedToWindow exists from API 19, so on older devices no impression is
        // reported at all.
        if (Build.VERSION.SDK_INT >= 19) {
            if (adViewNative.isAttachedToWindow()) {//仅在广告view显示之后才上报展示
                ServerApi.adShow(adNative.parentLayout.getContext(), unitId, ServerApi.GOOGLESOURCE, from, adListItem, mImpressionHashId);
            }
        }
    }

}
