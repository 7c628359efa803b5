/*
 * ShowAdView subtype for rewarded ads, built with type 4, the value RewardedAdLoadListener uses
 * when calling IGoogleAdmob. RewardedAdLoadListener and RewardPaidEventListener read this view's
 * inherited fields, such as rewardedAd, currentUnit and unitid, directly.
 */
package com.syvitia.android.ad.view.show;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.syvitia.android.ad.mode.GetAdListItem;
import com.syvitia.android.ad.mode.IGoogleAdmob;
import com.syvitia.android.ad.view.AdInitException;
import com.syvitia.android.ad.view.AdSelfRewarded;
import com.syvitia.android.ad.view.BaseView;

public class ShowAdViewReward extends ShowAdView {


    String TAG = "ShowAdViewReward";

    /**
     * Package-private so classes in this package can read it.
     */
    GetAdListItem adListItem;
    /**
     * Starts false on every new view.
     */
    boolean gotReward = false;
    private long showTimeRewarded;


    public ShowAdViewReward(Context context, int unitid, IGoogleAdmob iGoogleAdmob) throws AdInitException {
        super(context, unitid, iGoogleAdmob, 4);
    }

    @Override
    protected void loadHandleAdmob() {
    }

    @Override
    protected void loadHandleSelf(GetAdListItem item) {
    }


    @Override
    protected void loadSelf() {
    }

    public void loadRewardedAd() {
    }

    public void showRewardedAd(Activity activity, ViewGroup parentLayout) {
    }


    public AdSelfRewarded showSelfAdActivity_2(Activity activity) {
        return null;
    }

    @Override
    public BaseView showSelfAdActivity(Activity activity) {
        return null;
    }
}
