/*
 * Two-way contract for this clean screen: the presenter loads input, runs the clean and can hold
 * finishing; the view shows sizes and the result.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.special.clean;

import android.content.Intent;

import com.pelrivik.android.base.IBaseView;

public interface AppSpecialCleanResultContract {

    interface Presenter {

        void loadIntent(Intent intent);

        void startClean();

        void setAutoFinish(boolean isAutoFinish);
    }

    interface View extends IBaseView<Presenter> {

        void showTrashSize(long size);

        void onCleanFinished(long size);

    }


}
