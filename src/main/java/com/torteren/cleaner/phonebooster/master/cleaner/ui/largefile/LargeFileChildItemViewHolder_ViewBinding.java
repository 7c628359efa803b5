/*
 * Looks up the six views a LargeFileChildItemViewHolder row needs and assigns them to its fields,
 * with no click listeners; the holder attaches its own in bind(). unbind() clears those fields and
 * can run only once, since a second call finds target already null and throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class LargeFileChildItemViewHolder_ViewBinding implements Unbinder {
    private LargeFileChildItemViewHolder target;

    @UiThread
    public LargeFileChildItemViewHolder_ViewBinding(LargeFileChildItemViewHolder target, View source) {
        this.target = target;

        // Each lookup fails when the id is missing or, for the typed lookups, when the view has
        // another class. itemFileTitle is taken as a plain View.
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.item_file_icon, "field 'mIvIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
        target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvTotalSize'", TextView.class);
        target.mCheckView = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'mCheckView'", ImageView.class);
        target.mTvAddiInfo = Utils.findRequiredViewAsType(source, R.id.tv_addi_info, "field 'mTvAddiInfo'", TextView.class);
        target.itemFileTitle = Utils.findRequiredView(source, R.id.item_file_title, "field 'itemFileTitle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        LargeFileChildItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind() hit the check above.
        this.target = null;

        target.mIvIcon = null;
        target.tvName = null;
        target.tvTotalSize = null;
        target.mCheckView = null;
        target.mTvAddiInfo = null;
        target.itemFileTitle = null;
    }
}
