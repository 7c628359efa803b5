/*
 * Attaches the twelve views of the Security risk row to the matching fields of a
 * SecurityViewHolder, and clears them on unbind. The constructor must get the inflated item view.
 * Each lookup throws if an ID is missing or its view has another type, with the field name in the
 * message. unbind may run only once, since the next call throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrivik.android.base.R;

public class SecurityViewHolder_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, which is what lets the repeat-call guard
   * work.
   */
  private SecurityViewHolder target;

  @UiThread
  public SecurityViewHolder_ViewBinding(SecurityViewHolder target, View source) {
    this.target = target;

    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_bom through tv_repair and imageView5 take their IDs from the app's R class; the other
    // lookups use the imported base library R.
    target.tv_bom = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_bom, "field 'tv_bom'", TextView.class);
    target.tv_bom1 = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_bom1, "field 'tv_bom1'", TextView.class);
    target.tv_bom2 = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_bom2, "field 'tv_bom2'", TextView.class);
    target.tv_ignore = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_ignore, "field 'tv_ignore'", TextView.class);
    target.tv_repair = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_repair, "field 'tv_repair'", TextView.class);
    target.imageView1 = Utils.findRequiredViewAsType(source, R.id.imageView1, "field 'imageView1'", ImageView.class);
    target.imageView2 = Utils.findRequiredViewAsType(source, R.id.imageView2, "field 'imageView2'", ImageView.class);
    target.imageView3 = Utils.findRequiredViewAsType(source, R.id.imageView3, "field 'imageView3'", ImageView.class);
    target.imageView4 = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'imageView4'", ImageView.class);
    target.imageView5 = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.imageView5, "field 'imageView5'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the holder held, so holder code must not use these fields after
    // unbind.
    target.iv_pic = null;
    target.tv_title = null;
    target.tv_bom = null;
    target.tv_bom1 = null;
    target.tv_bom2 = null;
    target.tv_ignore = null;
    target.tv_repair = null;
    target.imageView1 = null;
    target.imageView2 = null;
    target.imageView3 = null;
    target.imageView4 = null;
    target.imageView5 = null;
  }
}
