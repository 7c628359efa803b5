/*
 * Butterknife-style binder for the result activity. The constructor fills the activity's three
 * view fields from the inflated layout. unbind() sets them back to null and may be called only
 * once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.FunctionPromotionView;

public class NotificationCleanResultActivity_ViewBinding implements Unbinder {
  private NotificationCleanResultActivity target;

  @UiThread
  public NotificationCleanResultActivity_ViewBinding(NotificationCleanResultActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has a different type, so a layout
    // mismatch fails when the activity binds.
    target.ivCleanIcon = Utils.findRequiredViewAsType(source, R.id.clean_icon, "field 'ivCleanIcon'", ImageView.class);
    target.tvCleanedSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaned_size, "field 'tvCleanedSize'", TextView.class);
    target.mFunctionPromotionView = Utils.findRequiredViewAsType(source, R.id.layout_function_promotion_top, "field 'mFunctionPromotionView'", FunctionPromotionView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanResultActivity target = this.target;
    // Because unbind() nulls these fields, the activity's delayed tasks must null-check them.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCleanIcon = null;
    target.tvCleanedSize = null;
    target.mFunctionPromotionView = null;
  }
}
