package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;

import java.util.List;

/**
 * Contract between the junk white-list screen and TrashWhiteListPresenter.
 */
public interface TrashWhiteListContract {

    interface View {
        void showTrashGroups(List<TrashGroup> list);
    }
}
