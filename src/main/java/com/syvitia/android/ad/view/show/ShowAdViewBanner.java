/*
 * ShowAdView subtype for banners, built with type 1, the same value BannerAdListener passes to
 * IGoogleAdmob. It carries an optional AdMob AdSize along with the inherited fields the listener
 * reads.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.BaseView;

public class ShowAdViewBanner extends ShowAdView {

    String TAG = "ShowAdViewBanner";

    private static void handleBannerItem(ShowAdViewBanner showAdViewBanner, Integer integer, GetAdListItem item) {
    }

    private GetAdListItem adListItem;

    /**
     * Leaves adSize null; the four-argument constructor is the one that sets a size.
     */
    public ShowAdViewBanner(Context context, int unitid, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, unitid, iGoogleAdmob, 1);

    }

    public ShowAdViewBanner(Context context, int unitid, AdSize adSize, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, unitid, iGoogleAdmob, 1);
        // Assigned only after the superclass constructor succeeds; if it throws AdInitException no
        // view exists.
        this.adSize = adSize;
    }

    private AdSize adSize;

    @Override
    protected void loadHandleAdmob() {
    }

    @Override
    protected void loadHandleSelf(GetAdListItem item) {
    }


    public void loadBanner(AdSize adSize) {

    }

    /**
     * 显示广告
     */
    public void showBanner(ViewGroup parentLayout) {

    }

    @Override
    public BaseView showSelfAdActivity(Activity activity) {
        return  null;
    }
}
