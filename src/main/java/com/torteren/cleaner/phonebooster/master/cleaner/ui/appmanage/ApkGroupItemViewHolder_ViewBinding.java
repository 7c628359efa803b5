/*
 * Connects the title, total size and choose-all views of ApkGroupItemViewHolder to one header row,
 * and clears them on unbind. Each lookup is by id in the row's root, with a type check. unbind
 * drops the holder reference and throws IllegalStateException if called a second time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class ApkGroupItemViewHolder_ViewBinding implements Unbinder {
    private ApkGroupItemViewHolder holder;

    @UiThread
    public ApkGroupItemViewHolder_ViewBinding(ApkGroupItemViewHolder target, View source) {
        this.holder = target;

        target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
        target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'mChooseAll'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Nulling the holder reference first makes any further unbind call throw.
        ApkGroupItemViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.tvTypeName = null;
            holder.tvTotalSize = null;
            holder.mChooseAll = null;
        }
    }
}
