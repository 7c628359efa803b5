/*
 * Binds DangerousPermissionsViewHolder to its view. The constructor looks up iv_pic and three text
 * views in source by id and stores them in the holder, and unbind nulls all four fields.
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

public class DangerousPermissionsViewHolder_ViewBinding implements Unbinder {
  private DangerousPermissionsViewHolder target;

  @UiThread
  public DangerousPermissionsViewHolder_ViewBinding(DangerousPermissionsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails fast with an exception if its id is absent or the view has the wrong type.
    target.iv_pic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'iv_pic'", ImageView.class);
    target.tv_apk_name = Utils.findRequiredViewAsType(source, R.id.tv_apk_name, "field 'tv_apk_name'", TextView.class);
    target.tv_apk_size = Utils.findRequiredViewAsType(source, R.id.tv_apk_size, "field 'tv_apk_size'", TextView.class);
    target.tv_competition = Utils.findRequiredViewAsType(source, R.id.tv_competition, "field 'tv_competition'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DangerousPermissionsViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind finds null here and throws instead
    // of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_pic = null;
    target.tv_apk_name = null;
    target.tv_apk_size = null;
    target.tv_competition = null;
  }
}
