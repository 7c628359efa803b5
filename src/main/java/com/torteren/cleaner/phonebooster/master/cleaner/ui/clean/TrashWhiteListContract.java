package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import com.pelrivik.android.base.IBaseView;
import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import java.util.List;

/**
 * Contract between the junk white-list screen and TrashWhiteListPresenter.
 */
public interface TrashWhiteListContract {

    interface View extends IBaseView<Object> {
        void showTrashGroups(List<TrashGroup> list);
    }
}
