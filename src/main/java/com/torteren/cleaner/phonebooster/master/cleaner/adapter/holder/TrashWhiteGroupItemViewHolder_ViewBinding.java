/*
 * Binds the three header views of TrashWhiteGroupItemViewHolder by id and nulls them on unbind. A
 * second unbind throws because the holder reference is cleared the first time.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class TrashWhiteGroupItemViewHolder_ViewBinding implements Unbinder {
  private TrashWhiteGroupItemViewHolder target;

  @UiThread
  public TrashWhiteGroupItemViewHolder_ViewBinding(TrashWhiteGroupItemViewHolder target,
      View source) {
    this.target = target;

    // Each id must exist in source with the given view class, or binding stops with an exception
    // naming the field.
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
    target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'mChooseAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrashWhiteGroupItemViewHolder target = this.target;
    // The null check on target is what detects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypeName = null;
    target.tvTotalSize = null;
    target.mChooseAll = null;
  }
}
