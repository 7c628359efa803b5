/*
 * Pairs the arrangement screen's view and presenter interfaces. The view shows items and refreshes
 * the recent list, and the presenter handles scanning, permission, category navigation and item
 * clicks.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.app.Activity;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.pelrivik.android.base.IBaseView;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public interface AppSpecialArrangeContract {

    interface View extends IBaseView<Presenter> {
        void showItems(List<Object> items);
        Activity getActivity();

        void refreshRecentList();
    }

    interface Presenter {
        void startScan();
        /**
         * Callers pass 1 for images, 2 for video, 3 for files and 4 for voice.
         */
        void openCategory(int type);
        void onItemClick(android.view.View v, Object data, int type);
        void requestPermission(RationaleListener rationaleListener);
        boolean isPermissionGranted();
        List<AppSpecialTimeExpandItemInfo> getRecentItems();
    }
}
