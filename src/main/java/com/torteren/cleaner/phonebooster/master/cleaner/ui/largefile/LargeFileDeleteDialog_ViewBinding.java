/*
 * Binds LargeFileDeleteDialog's view fields to views found by id in a source view, and routes
 * clicks on btn_close to the dialog's onClick through a debouncing listener. unbind may run only
 * once: it nulls the fields and removes the click listener, and a second call throws
 * IllegalStateException.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.largefile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.AppSpecialDeleteProgressView;

public class LargeFileDeleteDialog_ViewBinding implements Unbinder {
  private LargeFileDeleteDialog target;

  private View viewCancel;

  @UiThread
  public LargeFileDeleteDialog_ViewBinding(LargeFileDeleteDialog target, View source) {
    this.target = target;

    View view;
    // Butterknife's findRequiredViewAsType throws when the id is missing from the source view or
    // its view has another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", AppSpecialDeleteProgressView.class);
    target.tvDeleteNum = Utils.findRequiredViewAsType(source, R.id.delete_num, "field 'tvDeleteNum'", TextView.class);
    target.tvTotalNum = Utils.findRequiredViewAsType(source, R.id.total_num, "field 'tvTotalNum'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.content, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.btn_close, "field 'tvCancel'", TextView.class);
    // The view is kept so that unbind can remove its click listener.
    viewCancel = view;
    // Butterknife's DebouncingOnClickListener drops a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LargeFileDeleteDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvDeleteNum = null;
    target.tvTotalNum = null;
    target.tvDesc = null;
    target.tvCancel = null;

    // The listener is removed after the fields are cleared, so a later click no longer reaches the
    // dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
