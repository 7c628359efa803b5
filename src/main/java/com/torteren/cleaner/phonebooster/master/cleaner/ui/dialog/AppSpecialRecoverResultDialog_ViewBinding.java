/*
 * Binds the export result dialog's description text into its tvDesc field and routes tv_confirm
 * taps to onClick through a debouncing listener. unbind clears both and rejects a second call.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialRecoverResultDialog_ViewBinding implements Unbinder {
  private AppSpecialRecoverResultDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialRecoverResultDialog_ViewBinding(final AppSpecialRecoverResultDialog target,
      View source) {
    this.target = target;

    // A missing or non-TextView tv_desc makes the lookup fail, with the quoted field name in the
    // error.
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialRecoverResultDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a repeated unbind throws instead of re-clearing.
    this.target = null;

    target.tvDesc = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
