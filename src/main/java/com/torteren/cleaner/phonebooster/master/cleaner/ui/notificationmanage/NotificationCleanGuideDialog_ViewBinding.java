/*
 * Butterknife-style binder for the guide dialog. The constructor fills the dialog's two view
 * fields and wires the "got it" view to gotit(). unbind() clears those fields and the click
 * listener again, and may be called only once.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.ui.notificationmanage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;
import com.torteren.cleaner.phonebooster.master.cleaner.widget.GuideRevealView;

public class NotificationCleanGuideDialog_ViewBinding implements Unbinder {
  private NotificationCleanGuideDialog target;

  private View gotitView;

  @UiThread
  public NotificationCleanGuideDialog_ViewBinding(NotificationCleanGuideDialog target,
      View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if an id is missing from the inflated layout, so a layout
    // change surfaces here rather than as a later null.
    target.mLayoutStep1 = Utils.findRequiredView(source, R.id.layout_step1, "field 'mLayoutStep1'");
    target.mStep1AniView = Utils.findRequiredViewAsType(source, R.id.view_ani_step1, "field 'mStep1AniView'", GuideRevealView.class);
    view = Utils.findRequiredView(source, R.id.view_click_gotit, "method 'gotit'");
    gotitView = view;
    // The debouncing listener ignores rapid repeated taps, so gotit() does not run twice for one
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationCleanGuideDialog target = this.target;
    // A second unbind() call throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutStep1 = null;
    target.mStep1AniView = null;

    // Detaching the listener drops its reference to the target, so the dialog can be released
    // after unbinding.
    gotitView.setOnClickListener(null);
    gotitView = null;
  }
}
