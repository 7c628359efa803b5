/*
 * Looks up the animation screen's three views in the inflated layout, stores them in the
 * activity's package-visible fields, and sets them back to null in unbind.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class DepthCleanAnimationActivity_ViewBinding implements Unbinder {
  private DepthCleanAnimationActivity target;

  @UiThread
  public DepthCleanAnimationActivity_ViewBinding(DepthCleanAnimationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'tvCleanedSize'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.unit_tv, "field 'tvUnit'", TextView.class);
    target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'mLayoutMain'");
  }

  @Override
  @CallSuper
 public void unbind() {
    DepthCleanAnimationActivity target = this.target;
    if (target == null) {
      // A second unbind call throws here instead of clearing the fields twice.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so any later call takes the branch above.
    this.target = null;

    target.tvCleanedSize = null;
    target.tvUnit = null;
    target.mLayoutMain = null;
  }
}
