/*
 * Renders a self-served native ad from GetAdListItem data into a caller-supplied container, in a
 * small or medium template chosen by adSize. setParentLayout must be called before
 * showSelfNativeAd, which clears the container and inflates the layout into it. It then fills the
 * title, description, button text and a rounded icon, wires click handling and reports the show.
 * The medium template also loads the first media item's image. The lifecycle listener tracks
 * whether the host is stopped in isOnStop.
 */
package com.syvitia.android.ad.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.glide.GlideRoundTransform;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.GetAdListItemImageItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.nativetemplates.NativeTemplateStyle;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.syvitia.android.lib.R;

import java.util.List;

public class AdSelfNative extends BaseView {
    private static String TAG = "AdSelfNative";
    /**
     * Compared with ShowAdViewNative.TYPE_SMALL; any other value selects the medium template.
     */
    private int adSize = 1;
    private ViewGroup parentLayout;
    private int colorPrimaryId;
    private int textColorPrimaryId;
    private NativeTemplateStyle nativeTemplateStyle;


    private String thumb;
    private int type;
    private ImageView avImg;
    private boolean isOnStop = false;


    public AdSelfNative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSelfNative(Context context, GetAdListItem getAdListItem, IGoogleAdmob iGoogleAdmob) {
        super(context, getAdListItem, iGoogleAdmob);
    }

    public int getAdSize() {
        return adSize;
    }

    public void setAdSize(int adSize) {
        this.adSize = adSize;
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

    /**
     * Uses the default self template and an icon corner radius of 0.
     */
    public void showSelfNativeAd(int unitId) {
        showSelfNativeAd(unitId, R.layout.view_native_self, 0);
    }

    /**
     * Nothing is drawn when there is no ad data; rootLayout 0 means the default layout
     * R.layout.view_native_self, and radius is handed to the icon's rounding transform.
     */
    public void showSelfNativeAd(int unitId, int rootLayout, int radius) {
        this.unitid = unitId;
        if (adListItem != null)
            if (rootLayout == 0) {
                showSelfNativeContent(R.layout.view_native_self, adSize, radius);
            } else {
                showSelfNativeContent(rootLayout, adSize, radius);
            }
    }

    private void showSelfNativeContent(int rootLayout, int adSize, int radius) {
        // Replaces whatever the container held, so repeated calls do not stack ads.
        parentLayout.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, LayoutInflater attaches the inflated layout and returns the root
        // itself, so the lookups below search the whole container.
        View rootNativeLayout = layoutInflater.inflate(rootLayout, parentLayout);

        List<GetAdListItemImageItem> nativeAdItemList = adListItem.getMedia_list();
        // -1 marks a missing list in the log, as distinct from an empty one (0).
        int nativeAdItemCount = nativeAdItemList == null ? -1 : nativeAdItemList.size();
        Log.i(TAG, "showSelfNativeContent  this = " + this + nativeAdItemCount);
        // Both early returns leave the inflated layout without ad data and skip the show report;
        // only the first media item is ever used.
        if (nativeAdItemList == null || nativeAdItemList.isEmpty()) {
            return;
        }
        GetAdListItemImageItem selfNativeAdImageItem = nativeAdItemList.get(0);
        type = selfNativeAdImageItem.getType();
        // A first media item of type 0 is not rendered.
        if (type == 0) {
            return;
        }
        // Both templates are in the layout; one is made visible and becomes mainView, whose
        // children are then filled.
        int selfType = R.id.self_template_small;
        if (adSize == ShowAdViewNative.TYPE_SMALL) {
            rootNativeLayout.findViewById(R.id.self_template_small).setVisibility(View.VISIBLE);
            rootNativeLayout.findViewById(R.id.self_template_medium).setVisibility(View.GONE);
            selfType = R.id.self_template_small;
        } else {
            rootNativeLayout.findViewById(R.id.self_template_small).setVisibility(View.GONE);
            rootNativeLayout.findViewById(R.id.self_template_medium).setVisibility(View.VISIBLE);
            selfType = R.id.self_template_medium;
        }

        mainView = rootNativeLayout.findViewById(selfType);
        TextView title = mainView.findViewById(R.id.primary);
        TextView decription = mainView.findViewById(R.id.secondary);
        ImageView adIcon = mainView.findViewById(R.id.icon);
        Button adButton = mainView.findViewById(R.id.cta);

        title.setText(adListItem.getTitle());

        // An empty or null description hides the line rather than leaving a blank gap.
        if (TextUtils.isEmpty(adListItem.getContent())) {
            decription.setVisibility(GONE);
        } else {
            decription.setText(adListItem.getContent());
            decription.setVisibility(VISIBLE);
        }
        adButton.setText(adListItem.getButton_content());
        String iconUrl = adListItem.getIcon();
        String endPath = Contrl.getAdDomain(getContext());//获取图片域名
        // The icon path is always prefixed with the ad domain, with no check for an absolute URL:
        // "i/1.png" becomes the domain followed by "i/1.png".
        iconUrl = endPath + iconUrl;
        Glide.with(getContext()).load(iconUrl)
                .apply(new RequestOptions().transform(new GlideRoundTransform(getContext(), radius)))
                .into(adIcon);

        // The clickable area differs by template: ctaParent in the small one, cta_parent in the
        // medium one; both call clickAd.
        if (adSize == ShowAdViewNative.TYPE_SMALL) {//小模板设置点击事件
            LinearLayout ctaParent = (LinearLayout) mainView.findViewById(R.id.ctaParent);
            ctaParent.setOnClickListener(view -> clickAd());
        } else {//中模板设置点击事件
            FrameLayout mediaView = (FrameLayout) mainView.findViewById(R.id.media_view);
            LinearLayout ctaParent = (LinearLayout) mainView.findViewById(R.id.cta_parent);
            ctaParent.setOnClickListener(view -> clickAd());
            avImg = (ImageView) mediaView.findViewById(R.id.av_img);
            avImg.setVisibility(VISIBLE);
            // The media URL, like the icon, gets the domain prefix unconditionally.
            String mediaUrl = selfNativeAdImageItem.getUrl();
            String endPath1 = Contrl.getAdDomain(getContext());//获取图片域名
            mediaUrl = endPath1 + mediaUrl;
            Glide.with(getContext()).load(mediaUrl).into(avImg);
        }
        // Reached only when the ad was actually filled, so an empty media list is not counted as
        // shown here.
        reportShowEvent();
    }

    @Override
    public void close() {
        setVisibility(GONE);
        closeAdReport();
        isClose = true;
    }

    @Override
    public LifeListener getLifeListener() {
        return new LifeListener() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                Log.d(TAG, "onCreate");
            }

            @Override
            public void onStart() {
                // isOnStop is true between the host's onStop and its next onStart.
                isOnStop = false;
                Log.d(TAG, "onStart");

            }

            @Override
            public void onResume() {
                Log.d(TAG, "onResume");

            }

            @Override
            public void onPause() {
                Log.d(TAG, "onPause");

            }

            @Override
            public void onStop() {
                isOnStop = true;
                Log.d(TAG, "onStop");
            }

            @Override
            public void onDestroy() {
                Log.d(TAG, "onDestroy");
            }
        };
    }




    /**
     * Must be set before showSelfNativeAd; showSelfNativeContent uses it without a null check.
     */
    public void setParentLayout(ViewGroup parent) {
        this.parentLayout = parent;
    }

}
