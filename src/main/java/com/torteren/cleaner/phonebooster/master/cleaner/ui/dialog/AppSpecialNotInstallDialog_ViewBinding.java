/*
 * Wires the notice dialog's tv_confirm view to its onClick through a debouncing listener and
 * detaches it on unbind; no view is stored in a dialog field.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppSpecialNotInstallDialog_ViewBinding implements Unbinder {
  private AppSpecialNotInstallDialog target;

  private View viewConfirm;

  @UiThread
  public AppSpecialNotInstallDialog_ViewBinding(final AppSpecialNotInstallDialog target,
      View source) {
    this.target = target;

    View view;
    // A missing tv_confirm view makes the lookup fail, with the text naming onClick as the binding
    // that needed it.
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
    // The first unbind nulls target, so a second call throws rather than touching the released
    // view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
