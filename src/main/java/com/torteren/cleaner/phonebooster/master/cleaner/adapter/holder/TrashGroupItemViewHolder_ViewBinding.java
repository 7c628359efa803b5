/*
 * Connects the seven header views of TrashGroupItemViewHolder to its fields by id when
 * constructed, and nulls them on unbind. The holder reference is cleared on the first unbind, so a
 * second one throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class TrashGroupItemViewHolder_ViewBinding implements Unbinder {
  private TrashGroupItemViewHolder target;

  @UiThread
  public TrashGroupItemViewHolder_ViewBinding(TrashGroupItemViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong view class stops binding with an exception that names the field.
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.trash_type, "field 'tvTypeName'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.total_size, "field 'tvTotalSize'", TextView.class);
    target.ivChooseAll = Utils.findRequiredViewAsType(source, R.id.choose_all, "field 'ivChooseAll'", ImageView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RelativeLayout.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.layoutAd, "field 'layoutAd'", RelativeLayout.class);
    // layoutHint and layoutTitle are only needed as View, so they are fetched without a class
    // check.
    target.layoutHint = Utils.findRequiredView(source, R.id.layoutHint, "field 'layoutHint'");
    target.layoutTitle = Utils.findRequiredView(source, R.id.layoutTitle, "field 'layoutTitle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrashGroupItemViewHolder target = this.target;
    // target is read and then nulled before the fields are cleared, which makes a repeated unbind
    // fail fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTypeName = null;
    target.tvTotalSize = null;
    target.ivChooseAll = null;
    target.group = null;
    target.layoutAd = null;
    target.layoutHint = null;
    target.layoutTitle = null;
  }
}
