/*
 * Looks up the icon, the size text and the promotion view of the result screen in the inflated
 * layout, stores them in the activity's package-visible fields, and sets them back to null in
 * unbind.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.depthclean;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;

public class DepthCleanResultActivity_ViewBinding implements Unbinder {
  private DepthCleanResultActivity target;

  @UiThread
  public DepthCleanResultActivity_ViewBinding(DepthCleanResultActivity target, View source) {
    this.target = target;

    // Throws if clean_icon is missing or is not an ImageView; the quoted text names the field in
    // the message.
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_clean_size, "field 'tvCleanedSize'", TextView.class);
    target.mFunctionPromotionView = Utils.findRequiredViewAsType(source, R.id.function_promotion_view, "field 'mFunctionPromotionView'",
        FunctionPromotionView.class);
  }

  @Override
  @CallSuper
 public void unbind() {
    DepthCleanResultActivity target = this.target;
    if (target == null) {
      // Guards against a second unbind, because target is set to null on the first call.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared first, so the activity is no longer referenced from here even though its fields are
    // nulled next.
    this.target = null;

    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.mFunctionPromotionView = null;
  }
}
