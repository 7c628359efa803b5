/*
 * Declares the two interfaces through which the arrange-scan presenter and its view talk: the
 * presenter hands out media lists by type and opens categories, and the view shows byte totals,
 * the empty state and a recent-list refresh.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.arrange;

import android.app.Activity;

import com.torteren.cleaner.phonebooster.master.cleaner.bean.Media;
import com.pelrivik.android.base.IBaseView;

import java.util.List;

public class AppSpecialArrangeScanContract {
    interface Presenter {
        void clearCollection();

        void openCategory(int category);

        /**
         * In the shown helper, types 1 to 4 return a list and any other type returns null.
         */
        List<Media> getMediaList(int type);
    }

    interface View extends IBaseView<AppSpecialArrangeContract.Presenter> {
        void showFileSize(long size);

        void showEmpty(boolean empty);

        Activity getActivity();

        void refreshRecentList();

        void showImageSize(long size);

        void showVideoSize(long size);

        void showAudioSize(long size);
    }
}
