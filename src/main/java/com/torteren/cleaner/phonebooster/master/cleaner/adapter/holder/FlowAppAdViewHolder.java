/*
 * Row holder that hosts a native ad inside layoutAd. bindData shows the ad only for items whose
 * getDayOrMonth equals the day marker, and only when ADHelper holds a loaded native ad and the
 * Contrl check returns false.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syvitia.android.ad.Contrl;
import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.FlowAppInfo;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class FlowAppAdViewHolder extends BaseHolder<FlowAppInfo> {
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    public FlowAppAdViewHolder(Context context) {
        super(context);
        initView();
    }

    @Override
    protected int getLayoutId() {
        return androidx.appcompat.R.layout.item_flow_app_ad;
    }

    private void initView() {

    }

    @Override
    public void bindData(FlowAppInfo data) {
        // The constant string is on the left, so a null period value skips the ad block instead of
        // throwing.
        if ("type_flow_app_day".equals(data.getDayOrMonth())) {
            // the native ad is shown only when the admob switch is off and an ad is loaded
            if (!Contrl.isShowAdmob(BaseApp.getInstance().getAppContext(), 100644654)
                    && ADHelper.nativeAd != null && ADHelper.nativeAd.isLoaded()) {
                layoutAd.setVisibility(View.VISIBLE);
                // The shared ADHelper.nativeAd is drawn into this row in the small native style,
                // with the two color resources passed through.
                ADHelper.nativeAd.showNativeAd(layoutAd, ShowAdViewNative.TYPE_SMALL, R.color.white, R.color.t1);
            }
        }
    }
}
