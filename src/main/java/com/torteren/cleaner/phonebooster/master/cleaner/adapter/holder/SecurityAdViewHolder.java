/*
 * Shows a native ad in a row of a Security list, using the shared ADHelper.nativeAd instance
 * rather than the bound item. bindData first logs one analytics event when that ad is missing or
 * still loading, or another when it is neither loading nor loaded. It then fills layoutAd with a
 * small native view when the ad is loaded from a channel other than 2.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syvitia.android.ad.view.show.ShowAdViewNative;
import com.torteren.cleaner.phonebooster.master.cleaner.ad.ADHelper;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.Security;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.event.UpEventUtil;
import com.pelrivik.android.base.R;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class SecurityAdViewHolder extends BaseHolder<Security> {

    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;


    public SecurityAdViewHolder(Context context) {
        super(context);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_security_ad;
    }

    private void initViews() {
    }


    @Override
    public void bindData(Security security) {

        // The null test comes first, so the later calls never run on a missing ad, and a loading
        // ad logs only the first event.
        if(ADHelper.nativeAd == null || ADHelper.nativeAd.isAdLoading()){
            UpEventUtil.logEvent("Safety_ScanResult_NativeAD_Toolatetoshow");
        }else if(!ADHelper.nativeAd.isLoaded()){
            UpEventUtil.logEvent("Safety_ScanResult_NativeAD_NoMatch");
        }

        if(ADHelper.nativeAd != null && ADHelper.nativeAd.getLoadedChannel() == 2){
            // ads loaded from channel 2 are not shown in this holder
        }else if (ADHelper.nativeAd != null && ADHelper.nativeAd.isLoaded()){
            // Nothing in bindData hides layoutAd again, so after a bind its visibility depends on
            // the layout default and on earlier binds.
            layoutAd.setVisibility(View.VISIBLE);
           ADHelper.nativeAd.showNativeAd(layoutAd, ShowAdViewNative.TYPE_SMALL, R.color.white, R.color.t1);
        }

    }


}
