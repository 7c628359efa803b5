/*
 * Looks up the layout_ad RelativeLayout in the item view and stores it in the holder's layoutAd
 * field. The lookup throws if the ID is missing or the view is not a RelativeLayout.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SecurityAdViewHolder_ViewBinding implements Unbinder {
  private SecurityAdViewHolder target;

  @UiThread
  public SecurityAdViewHolder_ViewBinding(SecurityAdViewHolder target, View source) {
    this.target = target;

    target.layoutAd = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.layout_ad, "field 'layoutAd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  }
}
