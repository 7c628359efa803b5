package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import com.pelrivik.android.base.IBaseView;

public interface TrashCleanResultContract {

    /**
     * View contract for the result screen that adds nothing to IBaseView.
     */
    interface View extends IBaseView {
    }
}
