/*
 * Binds AppSpecialGuideDialog to its layout. It stores the two step containers, their
 * GuideRevealView animations and the step 1 next text in the dialog's fields. Two tap areas are
 * wired through debouncing listeners: view_click_step1 calls startStep2 and view_click_gotit calls
 * gotit. unbind clears all of these and throws if called a second time.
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
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

public class AppSpecialGuideDialog_ViewBinding implements Unbinder {
  private AppSpecialGuideDialog target;

  /**
   * The tap areas are not dialog fields; these references exist so unbind can detach their
   * listeners.
   */
  private View viewClickStep1;

  private View viewClickGotit;

  @UiThread
  public AppSpecialGuideDialog_ViewBinding(final AppSpecialGuideDialog target, View source) {
    this.target = target;

    // findRequiredView returns a plain View, so the containers need no cast; the animation views
    // and the text are checked against their classes.
    target.mLayoutStep1 = Utils.findRequiredView(source, R.id.layout_step1, "field 'mLayoutStep1'");
    target.mStep1AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);
    target.mLayoutStep2 = Utils.findRequiredView(source, R.id.layout_step2, "field 'mLayoutStep2'");
    target.mStep2AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step2, "field 'mStep2AniView'", GuideRevealView.class);
    target.mTvNextStep1 = Utils.findRequiredViewAsType(source, R.id.tv_next_step1, "field 'mTvNextStep1'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_click_step1, "method 'startStep2'");
    viewClickStep1 = view;
    // Debouncing keeps a quick double tap from running startStep2 twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startStep2();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_click_gotit, "method 'gotit'");
    viewClickGotit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AppSpecialGuideDialog target = this.target;
    // Nulling target first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutStep1 = null;
    target.mStep1AniView = null;
    target.mLayoutStep2 = null;
    target.mStep2AniView = null;
    target.mTvNextStep1 = null;

    viewClickStep1.setOnClickListener(null);
    viewClickStep1 = null;
    viewClickGotit.setOnClickListener(null);
    viewClickGotit = null;
  }
}
