/*
 * Looks up the icon, type-name, total-size and choose-all views of a large-file group row inside
 * the given source view and stores them in the holder's fields, then clears them again on unbind.
 * Each lookup throws if the id is absent or the view has another type, so the row layout must
 * contain all four views.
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

public class LargeFileGroupItemViewHolder_ViewBinding implements Unbinder {
  private LargeFileGroupItemViewHolder target;

  @UiThread
  public LargeFileGroupItemViewHolder_ViewBinding(LargeFileGroupItemViewHolder target,
      View source) {
    this.target = target;

    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
    target.mChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'mChooseAll'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileGroupItemViewHolder target = this.target;
    // unbind works once per binding. The target reference is nulled first, so a second call throws
    // instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.tvTypeName = null;
    target.tvTotalSize = null;
    target.mChooseAll = null;
  }
}
