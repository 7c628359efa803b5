package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import com.torteren.cleaner.phonebooster.master.cleaner.ui.base.BaseActivity;
import com.trello.rxlifecycle2.LifecycleTransformer;

public class LargeFileCleanContract {
    /**
     * View contract for the large-file cleaning screen, covering loading, scan progress, sizes and
     * delete progress. The screen's getActivity belongs to OnFeedbackListener, so this contract
     * does not take IBaseView's.
     */
    interface View {
        <R> LifecycleTransformer<R> bindToLifecycle();

        void showLoading();

        void hideLoading();

        void showProgress(float percentProgress);

        void showTotalSize(long totalSize);

        void showDeleteProgress(long deletedSize, long deletedFileSum);

        void showSelectedSize(long selectedSize, boolean asyn);

        BaseActivity getActivity2();
    }
}
