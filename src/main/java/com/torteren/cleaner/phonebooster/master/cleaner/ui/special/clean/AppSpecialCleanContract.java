/*
 * Defines both sides of the app-specific clean screen. The presenter pushes sizes, the trash list
 * and scan progress into the View callbacks, and the View hands out its activity so the presenter
 * can start other screens.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.AppSpecialTrash;
import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

public interface AppSpecialCleanContract {

    interface View extends IBaseView<Presenter> {
        void showResultSize(long total);

        void showTrashSize(long trashSize);

        /**
         * The presenter passes the summed size of every listed entry, selected or not, along with
         * its live trash list.
         */
        void showUselessFiles(long usefulSize, List<AppSpecialTrash> appTrashCacheList);

        void onScanFinished();

        void refreshView();

        void showImageSize(long size);

        void showVideoSize(long size);

        void showAudioSize(long size);

        void showOtherSize(long size);

        RxBaseActivity getActivity();
    }

    interface Presenter {
        void start();

        void openMediaList(int position);

        void setSelectAll(int position, boolean isSelect);

        String getStoragePath();

        /**
         * The presenter treats -1 as opening the full arrange screen and 1 to 4 as one media
         * category each.
         */
        void onArrangeClick(int positon);

        void startScan();

        void stopScan();

        void clean();

        void removeSelected();

        long getSelectedSize();

        List<AppSpecialTrash> getTrashList();
    }
}
