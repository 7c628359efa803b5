/*
 * Binds the fragment's file RecyclerView and empty view by id when constructed, and clears both
 * fields on unbind; the constructor throws if either view is missing from the layout.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean.downloadclear;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class DownloadClearChooseFragment_ViewBinding implements Unbinder {
    private DownloadClearChooseFragment target;

    @UiThread
    public DownloadClearChooseFragment_ViewBinding(DownloadClearChooseFragment target, View source) {
        this.target = target;

        target.fileRecyclerView = Utils.findRequiredViewAsType(source, R.id.file_recycler_view, "field 'fileRecyclerView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadClearChooseFragment target = this.target;
        // Nulling target before the fields are cleared makes a second unbind call throw here
        // instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fileRecyclerView = null;
        target.emptyView = null;
    }
}
