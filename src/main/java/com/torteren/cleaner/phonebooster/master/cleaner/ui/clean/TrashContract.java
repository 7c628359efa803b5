/*
 * Declares the view side of the trash scan-and-clean screen: callbacks for scan progress and
 * results, found and selected junk sizes, cleaning state, empty state and messages.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.clean;

import android.app.Activity;

import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.utils.model.StorageSize;

public interface TrashContract {

    public interface View extends IBaseView<Object> {
        Activity getActivity();

        void showCleanFinished();

        void showCleaning();

        void showEmptyState();

        void showMessage(String message);

        void showProgress(int progress);

        void showScanFinished();

        void showScanResult(int current, int total, String text);

        void showScanning();

        void showTrashSize(long size, int count, StorageSize totalSize, StorageSize selectedSize);
    }
}
