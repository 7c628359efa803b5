/*
 * Butter Knife binding: the constructor finds the tv_bom TextView in the source view and stores it
 * on the holder, and unbind drops both that view reference and the holder reference.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class SecurityWifiSafeViewHolder_ViewBinding implements Unbinder {
  private SecurityWifiSafeViewHolder target;

  @UiThread
  public SecurityWifiSafeViewHolder_ViewBinding(SecurityWifiSafeViewHolder target, View source) {
    this.target = target;

    target.tv_bom = Utils.findRequiredViewAsType(source, R.id.tv_bom, "", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityWifiSafeViewHolder target = this.target;
    // A second unbind throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bom = null;
  }
}
