/*
 * Binds the header row's text view and top divider into a SecurityTitleViewHolder and clears both
 * on unbind, which throws if called twice.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.cleaner.phonebooster.master.cleaner.R;

public class SecurityTitleViewHolder_ViewBinding implements Unbinder {
  private SecurityTitleViewHolder target;

  @UiThread
  public SecurityTitleViewHolder_ViewBinding(SecurityTitleViewHolder target, View source) {
    this.target = target;

    target.tv_content = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    // v_line_top is looked up as a plain View, matching the holder's View field, so any view type
    // with that ID is accepted.
    target.v_line_top = Utils.findRequiredView(source, R.id.v_line_top, "field 'v_line_top'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityTitleViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_content = null;
    target.v_line_top = null;
  }
}
