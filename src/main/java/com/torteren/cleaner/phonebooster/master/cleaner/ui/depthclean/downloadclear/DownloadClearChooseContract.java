/*
 * Declares the two sides of the download-list screen. The Presenter holds one tab's media and
 * handles item, select-all, share and delete actions. The View, implemented by
 * DownloadClearChooseFragment, redraws the list, the empty state and the shared bottom buttons
 * when the presenter asks.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.pelrivik.android.base.IBaseFragmentView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

public interface DownloadClearChooseContract {
    interface Presenter {
        void setMediaList(List<Media> mediaList);

        List<AppSpecialTimeExpandItemInfo> getExpandItems();

        void onItemClick(android.view.View view, Object obj, int buttonState);

        RecyclerView.LayoutManager getLayoutManager();

        boolean willShowResult();

        void onSelectAllClick();

        void onShareClick();

        void onDeleteClick();

        void onPausePresenter();

        void refresh();

        boolean shouldRefresh();

        void onTabSelected();
    }

    interface View extends IBaseFragmentView<Presenter> {
        void updateEmptyView();

        /**
         * The fragment forwards this state to the activity's bottom bar and remembers it for when
         * its tab is selected again.
         */
        void updateButtonState(int buttonState);

        RxBaseActivity getBaseActivity();

        /**
         * The fragment treats index -1 as a request to redraw every item.
         */
        void refreshItem(int index);

        void finishIfEmpty();
    }
}
