/*
 * Declares the view side of the APK management screen: what a presenter can ask it to show (the
 * total size, all groups or a range of groups), plus the activity and loading control it exposes.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import com.torteren.cleaner.phonebooster.master.cleaner.data.model.TrashGroup;
import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.pelrivik.android.base.IBaseFragmentView;

import java.util.List;

public class ApkManageContract {

    interface View extends IBaseFragmentView<Object> {

        void showTotalSize(long totalSize);

        void showGroupRange(List<TrashGroup> data, int location, int length);

        void showGroups(List<TrashGroup> data);

        BaseActivity getBaseActivity();

        void hideLoading();
    }
}
