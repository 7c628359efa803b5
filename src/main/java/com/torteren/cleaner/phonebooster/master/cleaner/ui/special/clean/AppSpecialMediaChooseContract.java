package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.AppSpecialTimeExpandItemInfo;
import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import androidx.fragment.app.FragmentActivity;

import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

/**
 * Contract between one media tab of the special-app chooser and its presenter.
 */
public interface AppSpecialMediaChooseContract {
    interface Presenter {
        RecyclerView.LayoutManager getLayoutManager();

        void onItemClick(android.view.View view, Object item, int pos);

        void updateData(List<Media> result);

        List<AppSpecialTimeExpandItemInfo> getExpandItems();

        boolean hasSelection();

        void selectAll();

        void shareOrDeleteSelected();

        void releasePlayer();

        boolean isCollecting();

        void refresh();
    }

    interface View extends IBaseView<Presenter> {
        FragmentActivity getActivity();

        /** -1 redraws the whole list, any other value that one row. */
        void showProgress(int position);

        /** Selection state 0..2 for the host's buttons. */
        void showCount(int count);

        void showContent();

        /** Closes the host when the list is empty. */
        void hideProgress();

        RxBaseActivity getHostActivity();
    }
}
