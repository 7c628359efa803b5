/*
 * Connects AppInstallNoticeDialog's annotated view fields and click handlers to a view tree. The
 * constructor looks up each required view by id, assigns it to the target's field, and wires the
 * three click handlers through debouncing listeners. The clickable views are also kept in this
 * object's own fields so that unbind can detach their listeners. unbind works once: it nulls the
 * target's fields and listeners, and a second call throws IllegalStateException.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class AppInstallNoticeDialog_ViewBinding implements Unbinder {
  private AppInstallNoticeDialog target;

  private View viewNoLongerRemind;

  private View viewCancel;

  private View viewClean;

  @UiThread
  public AppInstallNoticeDialog_ViewBinding(final AppInstallNoticeDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
    // message names the field.
    target.mIvNotice = Utils.findRequiredViewAsType(source, R.id.iv_notice, "field 'mIvNotice'", ImageView.class);
    target.mTvCleanNotice = Utils.findRequiredViewAsType(source, R.id.tv_clean_notice, "field 'mTvCleanNotice'", TextView.class);
    target.mIvAppIcon = Utils.findRequiredViewAsType(source, R.id.iv_app_icon, "field 'mIvAppIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_no_longer_remind, "field 'mLayoutNoLongerRemind' and method 'onLayoutNoLongerRemindClick'");
    target.mLayoutNoLongerRemind = view;
    viewNoLongerRemind = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap cannot
    // run a handler such as onClean twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLayoutNoLongerRemindClick();
      }
    });
    target.mIvNoLongerRemind = Utils.findRequiredViewAsType(source, R.id.iv_no_longer_remind, "field 'mIvNoLongerRemind'", ImageView.class);
    target.mTvNoLongerRemind = Utils.findRequiredViewAsType(source, R.id.tv_no_longer_remind, "field 'mTvNoLongerRemind'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clean, "method 'onClean'");
    viewClean = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClean();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppInstallNoticeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so any later call fails the null check above.
    this.target = null;

    target.mIvNotice = null;
    target.mTvCleanNotice = null;
    target.mIvAppIcon = null;
    target.mLayoutNoLongerRemind = null;
    target.mIvNoLongerRemind = null;
    target.mTvNoLongerRemind = null;

    viewNoLongerRemind.setOnClickListener(null);
    viewNoLongerRemind = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewClean.setOnClickListener(null);
    viewClean = null;
  }
}
