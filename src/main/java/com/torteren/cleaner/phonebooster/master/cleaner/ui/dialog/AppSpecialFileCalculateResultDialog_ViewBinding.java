/*
 * Connects AppSpecialFileCalculateResultDialog to its inflated layout. The constructor looks up
 * five views by id and stores them in the dialog's fields. It routes taps on the confirm text and
 * the close icon to the dialog's onClick through debouncing listeners. unbind undoes all of this
 * and may run once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppSpecialFileCalculateResultDialog_ViewBinding implements Unbinder {
  private AppSpecialFileCalculateResultDialog target;

  /**
   * Kept only so unbind can detach the confirm listener.
   */
  private View viewConfirm;

  /**
   * Kept only so unbind can detach the close listener.
   */
  private View viewClose;

  @UiThread
  public AppSpecialFileCalculateResultDialog_ViewBinding(
      final AppSpecialFileCalculateResultDialog target, View source) {
    this.target = target;

    // A missing view or one of the wrong class makes the lookup fail, and the quoted text names
    // the field in that error.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'ivIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_desc, "field 'tvDesc'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, com.torteren.cleaner.phonebooster.master.cleaner.R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    // DebouncingOnClickListener drops a click that follows closely on another, before onClick
    // applies its own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.torteren.cleaner.phonebooster.master.cleaner.R.id.close_right_top_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, com.torteren.cleaner.phonebooster.master.cleaner.R.id.close_right_top_btn, "field 'mCloseBtn'", ImageView.class);
    viewClose = view;
    // Both listeners call the same onClick, which tells the two views apart by id.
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
    AppSpecialFileCalculateResultDialog target = this.target;
    // A second unbind call finds target already null and throws instead of clearing released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvConfirm = null;
    target.mCloseBtn = null;

    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
