/*
 * Connects AppDetailViewHolder to its inflated view. The constructor finds tv_title and tv_bom in
 * source and writes them into the holder's fields, and unbind clears those fields again.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrivik.android.base.R;

public class AppDetailViewHolder_ViewBinding implements Unbinder {
  private AppDetailViewHolder target;

  @UiThread
  public AppDetailViewHolder_ViewBinding(AppDetailViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and it
    // names the field in the message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_bom = Utils.findRequiredViewAsType(source,
        com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_bom, "field 'tv_bom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_bom = null;
  }
}
