/*
 * Binds four views of a FlowAppInfoViewHolder row into the holder's fields through ButterKnife's
 * Unbinder contract: an image, two text views and a progress bar. The constructor must run with
 * the inflated item view before the holder uses those fields. unbind clears the fields and the
 * stored target, so a second unbind throws.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class FlowAppInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind; null afterwards marks the bindings as
   * cleared.
   */
  private FlowAppInfoViewHolder target;

  @UiThread
  public FlowAppInfoViewHolder_ViewBinding(FlowAppInfoViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from source or its view has another type.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_apk_name = Utils.findRequiredViewAsType(source, R.id.tv_apk_name, "field 'tv_apk_name'", TextView.class);
    target.tv_apk_size = Utils.findRequiredViewAsType(source, R.id.tv_apk_size, "field 'tv_apk_size'", TextView.class);
    target.progress_bar_flow = Utils.findRequiredViewAsType(source, R.id.progress_bar_flow, "field 'progress_bar_flow'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlowAppInfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_apk_name = null;
    target.tv_apk_size = null;
    target.progress_bar_flow = null;
  }
}
