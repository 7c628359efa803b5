package com.syvitia.android.ad.view.show;

import android.app.Activity;

import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfSplashView;
import com.syvitia.android.ad.view.BaseView;

/**
 * The splash unit: only self ads (the cached splash item), shown full screen over the activity.
 */
public class ShowAdViewSplash extends ShowAdView {
    private final Activity activity;
    private GetAdListItem adListItem;

    public ShowAdViewSplash(Activity activity, int unitid, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(activity, unitid, iGoogleAdmob, 3);
        this.activity = activity;
    }

    @Override
    protected void loadHandleAdmob() {
        loadAdFail(0);
    }

    @Override
    public void loadHandleSelf(GetAdListItem adListItem) {
        this.adListItem = adListItem;
        setAdLoaded(1);
    }

    public void showAdActivity() {
        showSelfAdActivity(activity);
    }

    @Override
    public BaseView showSelfAdActivity(Activity activity) {
        if (adListItem == null) {
            return null;
        }
        AdSelfSplashView view = new AdSelfSplashView(activity, adListItem, iGoogleAdmob);
        view.unitid = unitid;
        view.initAdSelfSplash(unitid, activity);
        if (iGoogleAdmob != null) {
            iGoogleAdmob.onShowAd(3, unitid);
        }
        return view;
    }
}
