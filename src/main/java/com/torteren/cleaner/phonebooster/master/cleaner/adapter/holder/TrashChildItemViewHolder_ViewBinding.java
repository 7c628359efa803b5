/*
 * Wires the views of a trash child row into the holder's fields and clears them again. The
 * constructor looks up each view by id under the row's root view and casts it. unbind nulls the
 * same fields and drops the holder reference, so calling unbind a second time fails.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class TrashChildItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private TrashChildItemViewHolder target;

  @UiThread
  public TrashChildItemViewHolder_ViewBinding(TrashChildItemViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at once, with a message naming the field, if the id is absent from source
    // or the view has another class. A layout missing any of these ids therefore cannot be bound.
    target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.item_file_icon, "field 'ivTypeIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_file_desc, "field 'tvDesc'", TextView.class);
    target.tvTotalSize = Utils.findRequiredViewAsType(source, R.id.item_file_size, "field 'tvTotalSize'", TextView.class);
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'mCheckView'", ImageView.class);
    target.moregarbage_icon = Utils.findRequiredViewAsType(source, R.id.moregarbage_icon, "field 'moregarbage_icon'", ImageView.class);
    target.recyclerViewDetails = Utils.findRequiredViewAsType(source, R.id.recyclerViewDetails, "field 'recyclerViewDetails'", RecyclerView.class);
    // separator and layoutItem are kept as plain View, so only their presence is checked, not
    // their class.
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.layoutItem = Utils.findRequiredView(source, R.id.layout_item, "field 'layoutItem'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TrashChildItemViewHolder target = this.target;
    // The holder reference is read and cleared before the fields, so a second call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypeIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvTotalSize = null;
    target.mCheckView = null;
    target.moregarbage_icon = null;
    target.recyclerViewDetails = null;
    target.separator = null;
    target.layoutItem = null;
  }
}
