/*
 * Connects the five view fields of ApkChildItemViewHolder to the views of one row and clears them
 * again on unbind. The constructor looks each view up by id in the row's root and casts it. unbind
 * may run only once: it drops the holder reference and throws IllegalStateException on a second
 * call.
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

public class ApkChildItemViewHolder_ViewBinding implements Unbinder {
    private ApkChildItemViewHolder holder;

    @UiThread
    public ApkChildItemViewHolder_ViewBinding(ApkChildItemViewHolder target, View source) {
        this.holder = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the layout or the view has another type.
        target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, com.belmenix.android.battery.R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        target.mTvSize = Utils.findRequiredViewAsType(source, R.id.tv_size, "field 'mTvSize'", TextView.class);
        target.mIvChoose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'mIvChoose'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // The holder is copied to a local so the reference can be nulled before the fields are
        // cleared.
        ApkChildItemViewHolder holder = this.holder;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.mIvIcon = null;
            holder.mTvName = null;
            holder.mTvVersion = null;
            holder.mTvSize = null;
            holder.mIvChoose = null;
        }
    }
}
