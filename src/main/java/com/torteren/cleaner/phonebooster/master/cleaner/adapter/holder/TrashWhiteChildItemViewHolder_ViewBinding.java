/*
 * Looks up the six child row views of TrashWhiteChildItemViewHolder by id in the source view,
 * stores them in its fields, and releases them on unbind. The holder reference is dropped on the
 * first unbind, so a second one throws.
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

public class TrashWhiteChildItemViewHolder_ViewBinding implements Unbinder {
  private TrashWhiteChildItemViewHolder target;

  @UiThread
  public TrashWhiteChildItemViewHolder_ViewBinding(TrashWhiteChildItemViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a mismatched view class throws with a message that names the field.
    target.ivTypeIcon = Utils.findRequiredViewAsType(source, R.id.item_file_icon, "field 'ivTypeIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_file_name, "field 'tvName'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.item_file_desc, "field 'tvDesc'", TextView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.item_remove, "field 'tvRemove'", TextView.class);
    // divide is a plain View, so only its presence is checked.
    target.divide = Utils.findRequiredView(source, R.id.divide, "field 'divide'");
    target.mCheckView = Utils.findRequiredViewAsType(source, R.id.item_select_media, "field 'mCheckView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TrashWhiteChildItemViewHolder target = this.target;
    // This check comes before any clearing, so a repeated unbind fails instead of silently
    // passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTypeIcon = null;
    target.tvName = null;
    target.tvDesc = null;
    target.tvRemove = null;
    target.divide = null;
    target.mCheckView = null;
  }
}
